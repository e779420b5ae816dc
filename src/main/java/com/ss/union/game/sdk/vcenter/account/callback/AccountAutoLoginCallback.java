/*
 * Adds to AccountCallback the game center's continue-auto-login and guest-login events, each with
 * the IpcCallback for its answer; subclasses must implement both.
 */
package com.ss.union.game.sdk.vcenter.account.callback;

import com.ss.union.game.sdk.vcenter.IpcCallback;
import com.ss.union.game.sdk.vcenter.account.login.AccountCallback;

/**
 * An AccountCallback that also takes the game center's two auto-login events.
 */
public abstract class AccountAutoLoginCallback extends AccountCallback {
    public abstract void onContinueAutoLogin(IpcCallback callback);

    public abstract void onGuestNormalLogin(IpcCallback callback);
}
