/*
 * Lists the account events the game center delivers. Most come with an IpcCallback for reporting
 * the outcome, while onAuthorizationFail and onForceLogout take none. IpcServiceStub is a Binder
 * that leaves all six events to its subclasses.
 */
package com.ss.union.game.sdk.vcenter;

import android.os.Binder;
import android.os.RemoteException;

/**
 * The account events that the game center sends to the SDK.
 */
public interface IpcService {
    void onContinueAutoLogin(IpcCallback callback) throws RemoteException;

    void onAuthorizationSuccess(String authData, IpcCallback callback) throws RemoteException;

    void onAuthorizationFail(int error, String msg, String ext) throws RemoteException;

    void onAuthorizationBind(String authData, IpcCallback callback) throws RemoteException;

    void onGuestNormalLogin(IpcCallback callback) throws RemoteException;

    void onForceLogout() throws RemoteException;

    abstract class IpcServiceStub extends Binder implements IpcService {
    }
}
