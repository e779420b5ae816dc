// Stand-in for the sign-in service: only what PhoneLoginPresenter calls.
package com.bytedance.sdk.account.mobile.query;

public class QuickLoginQueryObj {
}
