// Stand-in for the sign-in service: only what PhoneLoginPresenter calls.
package com.bytedance.sdk.account.mobile.thread.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;

public interface SendCodeCallback {
    void onSuccess(MobileApiResponse<SendCodeQueryObj> response);

    void onError(MobileApiResponse<SendCodeQueryObj> response, int errorCode);
}
