/*
 * Pairs the phone login view with its presenter for a two-step flow. onCodeSent and
 * onSendCodeFailed match requestSmsCode. onLoginSuccess and onLoginFailed match loginWithCode,
 * which LGLoginActivity feeds with the number and locale that onCodeSent gave.
 */
package com.ss.union.game.sdk.account.login;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.core.base.account.model.User;

public interface PhoneLoginContract {
    interface PhoneLoginContractView extends BasePresenter.BaseView {
        void onCodeSent(String phoneNumberWithoutPrefix, String locale, int waitSeconds);

        void onSendCodeFailed(int code, String message);

        void onLoginSuccess(User user);

        void onLoginFailed(int code, String message);
    }

    interface PhoneLoginContractPresenter {
        void requestSmsCode(String phoneNumber, String locale);

        void loginWithCode(String phoneNumberWithoutPrefix, String locale, String code);
    }
}
