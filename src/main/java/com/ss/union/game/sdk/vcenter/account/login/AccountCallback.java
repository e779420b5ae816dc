/*
 * Sends the authorization's openId and the type to AccountRequests.authLogin. On the result it
 * runs the subclass's onLoginSuccess or onLoginFail hook and then tells the given
 * AccountLoginCallback, passing the same type through.
 */
package com.ss.union.game.sdk.vcenter.account.login;

import com.ss.union.game.sdk.account.request.AccountRequestCallback;
import com.ss.union.game.sdk.account.request.AccountRequests;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.vcenter.account.callback.AccountLoginCallback;
import com.ss.union.game.sdk.vcenter.auth.AuthResult;

/**
 * Logs in with the game center's authorization (type 1) or binds it to the logged-in user
 * (type 2), then tells its own hooks and the given callback.
 */
public abstract class AccountCallback {
    public abstract void onLoginSuccess(int type, User account);

    public abstract void onLoginFail(int type, int error, String msg, String ext);

    /**
     * callback must not be null, because both result paths call it unchecked. A null openId is
     * sent as it is.
     */
    public void login(AuthResult authResult, final int type, final AccountLoginCallback callback) {
        AccountRequests.authLogin(authResult.openId, type, new AccountRequestCallback() {
            @Override
            public void onFailure(int code, String message) {
                // ext is always empty. The hook runs before the callback, so whatever the subclass
                // records is in place before the callback reacts.
                onLoginFail(type, code, message, "");
                callback.onFail(type, code, message, "");
            }

            @Override
            public void onSuccess(User user) {
                onLoginSuccess(type, user);
                callback.onSuccess(type, user);
            }
        });
    }
}
