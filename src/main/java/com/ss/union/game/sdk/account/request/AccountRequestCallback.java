/*
 * How userRequest reports a login: a User on success, or the server's or network's code and
 * message.
 */
package com.ss.union.game.sdk.account.request;

import com.ss.union.game.sdk.core.base.account.model.User;

public interface AccountRequestCallback {
    void onFailure(int code, String message);

    void onSuccess(User user);
}
