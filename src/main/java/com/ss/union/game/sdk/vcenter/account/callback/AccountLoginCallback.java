/*
 * Reports a login by type: the User on success, or an error code, message and extra text on
 * failure.
 */
package com.ss.union.game.sdk.vcenter.account.callback;

import com.ss.union.game.sdk.core.base.account.model.User;

public interface AccountLoginCallback {
    void onSuccess(int type, User account);

    void onFail(int type, int error, String msg, String ext);
}
