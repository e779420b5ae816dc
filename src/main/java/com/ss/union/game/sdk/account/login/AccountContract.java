/*
 * Pairs the login view with its presenter: the presenter offers login, and the view takes success
 * with the user, failure with a code and message, or rejection.
 */
package com.ss.union.game.sdk.account.login;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.core.base.account.model.User;

public interface AccountContract {
    interface AccountContractView extends BasePresenter.BaseView {
        void onLoginSuccess(User user);

        void onLoginFailed(int code, String message);

        void onLoginRejected();
    }

    interface AccountContractPresenter {
        void login();
    }
}
