/*
 * Hands whoever binds a binder built around an AccountAutoLoginCallback. Every successful login
 * through it is stored with LGAccountDataUtil.saveLoginUser, and a failure is only logged. The
 * continue and guest-normal requests go to the account server through AccountRequests. answer()
 * runs the local success or failure hook first and then sends the result back over the caller's
 * IpcCallback.
 */
package com.ss.union.game.sdk.vcenter.account.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ss.union.game.sdk.account.request.AccountRequestCallback;
import com.ss.union.game.sdk.account.request.AccountRequests;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.VisitorUser;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.vcenter.IpcCallback;
import com.ss.union.game.sdk.vcenter.account.callback.AccountAutoLoginCallback;

/**
 * The SDK's end of the game center's IPC. A login from there is recorded as the login page
 * records one.
 */
public class AccountIpcService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets its own AccountIpcCallback around a new anonymous callback, which keeps
        // no fields of its own.
        return new AccountIpcCallback(new AccountAutoLoginCallback() {
            @Override
            public void onLoginSuccess(int type, User account) {
                // Only the save happens here; the reply to the other process comes from answer(),
                // after this returns.
                LGAccountDataUtil.saveLoginUser(account);
            }

            @Override
            public void onLoginFail(int type, int error, String msg, String ext) {
                // The saved user is left as it was; any reply to the caller is sent separately.
                VLog.Account.d("游戏中心登录失败: type=" + type + " code=" + error + " msg=" + msg);
            }

            /**
             * Logs the saved guest in again with its token, or a new guest when none is valid.
             */
            @Override
            public void onContinueAutoLogin(IpcCallback callback) {
                VisitorUser visitorUser = LGAccountDataUtil.readUserDataFromSD(GlobalApplicationUtils.getContext());
                // The null check must come before the tokenValid read.
                if (visitorUser != null && visitorUser.tokenValid) {
                    // A token the server refuses is reported straight back as a failure; this path
                    // does not fall back to a guest login.
                    AccountRequests.tokenLogin(visitorUser.user.token, answer(callback));
                } else {
                    AccountRequests.guestLogin(answer(callback));
                }
            }

            @Override
            public void onGuestNormalLogin(IpcCallback callback) {
                AccountRequests.guestLogin(answer(callback));
            }

            // Type 1 is passed to the hooks for both token and guest logins. The hook runs before
            // the reply, so on success the user is already saved when the caller hears of it.
            private AccountRequestCallback answer(final IpcCallback callback) {
                return new AccountRequestCallback() {
                    @Override
                    public void onFailure(int code, String message) {
                        onLoginFail(1, code, message, "");
                        reply(callback, false, code, message);
                    }

                    @Override
                    public void onSuccess(User user) {
                        onLoginSuccess(1, user);
                        reply(callback, true, 0, "");
                    }
                };
            }

            // A RemoteException from the other side is printed and dropped, so the request
            // callback never throws; a login already saved by onLoginSuccess stays either way.
            private void reply(IpcCallback callback, boolean success, int code, String msg) {
                try {
                    callback.onResult(success, code, msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
