// Stand-in for the sign-in service: only what PhoneLoginPresenter calls.
package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;

public interface IBDAccountAPI {
    void sendCode(String mobile, String captcha, int scene, SendCodeCallback callback);

    void quickLogin(String mobile, String code, String captcha, QuickLoginCallback callback);
}
