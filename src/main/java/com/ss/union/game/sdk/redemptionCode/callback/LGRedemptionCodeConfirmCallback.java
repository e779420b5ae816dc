/*
 * Receives the confirm result: the server message on success, or a code and message.
 */
package com.ss.union.game.sdk.redemptionCode.callback;

public interface LGRedemptionCodeConfirmCallback {
    void onSuccess(String msg);

    void onFail(int code, String msg);
}
