// Stand-in for the sign-in service: only what PhoneLoginPresenter calls.
package com.bytedance.sdk.account.api.call;

public class MobileApiResponse<T> {
    public String errorMsg;
}
