/*
 * onResult carries success, a code and a message back to the game center, and as a binder call it
 * may throw RemoteException.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.RemoteException;

/**
 * The game center's answer channel for one IPC event.
 */
public interface IpcCallback {
    void onResult(boolean success, int code, String msg) throws RemoteException;
}
