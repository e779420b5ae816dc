// Stand-in for the sign-in service: only what PhoneLoginPresenter calls.
package com.bytedance.sdk.account.mobile.thread.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.mobile.query.QuickLoginQueryObj;

public interface QuickLoginCallback {
    void onSuccess(MobileApiResponse<QuickLoginQueryObj> response);

    void onError(MobileApiResponse<QuickLoginQueryObj> response, int errorCode);
}
