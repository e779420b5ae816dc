/*
 * Receives account events from the IPC peer as an IpcService stub and routes them to the
 * AccountCallback given at construction. Continue-auto-login and guest-login events reach that
 * callback only when it is an AccountAutoLoginCallback. Authorization success runs the login
 * through the callback with type 1 and sends the result back over the supplied IpcCallback.
 * Authorization bind logs in through a no-op callback with type 2, replies over IPC, then informs
 * the real callback. A forced logout ends the app's own processes.
 */
package com.ss.union.game.sdk.vcenter.account.ipc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.vapp.VLog;
import com.ss.union.game.sdk.vcenter.IpcCallback;
import com.ss.union.game.sdk.vcenter.IpcService;
import com.ss.union.game.sdk.vcenter.account.login.AccountCallback;
import com.ss.union.game.sdk.vcenter.account.callback.AccountAutoLoginCallback;
import com.ss.union.game.sdk.vcenter.account.callback.AccountLoginCallback;
import com.ss.union.game.sdk.vcenter.auth.AuthResult;

import java.util.List;

final public class AccountIpcCallback extends IpcService.IpcServiceStub {

    /**
     * Receives login results, and for authorization success also performs the login itself.
     */
    private AccountCallback callback;

    public AccountIpcCallback(AccountCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onContinueAutoLogin(IpcCallback callback) throws RemoteException {
        VLog.Account.d("通知sdk，onContinueAutoLogin");
        // Any other callback type ignores this event, and the passed IpcCallback gets no reply.
        if (this.callback instanceof AccountAutoLoginCallback) {
            ((AccountAutoLoginCallback) this.callback).onContinueAutoLogin(callback);
        }
    }

    @Override
    public void onAuthorizationSuccess(String authData, IpcCallback callbackIpc) throws RemoteException {
        VLog.Account.d("通知sdk，onAuthorizationSuccess: result" + authData);
        AuthResult authResult = AuthResult.parse(authData);
        // The outcome goes back over IPC as (success, error code, message), with code 0 and an
        // empty message on success. Exceptions from that reply are printed, not rethrown.
        this.callback.login(authResult, 1, new AccountLoginCallback() {
            @Override
            public void onSuccess(int type, User account) {
                try {
                    callbackIpc.onResult(true, 0, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int type, int error, String msg, String ext) {
                try {
                    callbackIpc.onResult(false, error, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAuthorizationFail(int error, String msg, String ext) throws RemoteException {
        VLog.Account.d("通知sdk，onAuthorizationFail: code" + error + ",message: " + msg + ",ext:" + ext);
        // Only a local notification; nothing is sent back over IPC for this event.
        this.callback.onLoginFail(1, error, msg, ext);

    }

    @Override
    public void onAuthorizationBind(String authData, IpcCallback callbackIpc) throws RemoteException {
        VLog.Account.d("通知sdk，做授权绑定，绑定结果需要ipc回给摸摸鱼: " + authData);
        AuthResult authResult = AuthResult.parse(authData);
        // The login runs through EmptyAccountCallback, so its own result hooks do nothing. The
        // real callback is told afterwards in onSuccess or onFail, always with type 1 although the
        // login used type 2.
        new EmptyAccountCallback().login(authResult, 2, new AccountLoginCallback() {
            @Override
            public void onSuccess(int type, User account) {
                try {
                    // ipc回调
                    callbackIpc.onResult(true, 0, "");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                // The IPC reply is sent first, so the peer gets its result even if this local
                // callback throws.
                AccountIpcCallback.this.callback.onLoginSuccess(1, account);
            }

            @Override
            public void onFail(int type, int error, String msg, String ext) {
                try {
                    callbackIpc.onResult(false, error, msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Error 20002 is still replied over IPC but not passed on locally. Every other
                // error reaches the callback as type 1.
                if (error != 20002) {
                    AccountIpcCallback.this.callback.onLoginFail(1, error, msg, ext);
                }
            }
        });
    }


    @Override
    public void onGuestNormalLogin(IpcCallback callback) throws RemoteException {
        VLog.Account.d("通知sdk，onGuestNormalLogin");
        if (this.callback instanceof AccountAutoLoginCallback) {
            ((AccountAutoLoginCallback) this.callback).onGuestNormalLogin(callback);
        }
    }

    @Override
    public void onForceLogout() throws RemoteException {
        VLog.Account.d("通知sdk,账号和摸摸鱼的账号不一致，用户强制退出游戏");
        // The process ends inside this call, together with the app's other processes.
        AccountIpcCallback.killAppProcesses(GlobalApplicationUtils.getContext());
    }

    // 结束本应用的其他进程（最多检查前几个），最后结束自身进程
    private static void killAppProcesses(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Counts processes whose names start with the package name. The fifth match breaks
            // before killing, so at most four are considered, skipping the current one. Example:
            // matches A, B, C, D, E with the current pid in B kills A, C and D, not E.
            int count = 0;
            List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
                String processName = appProcess.processName;
                if (!TextUtils.isEmpty(processName) && processName.startsWith(context.getPackageName())) {
                    count++;
                    if (count >= 5) {
                        break;
                    }
                    if (appProcess.pid != Process.myPid()) {
                        Process.killProcess(appProcess.pid);
                    }
                }
            }
        } catch (Throwable e) {
        }
        Process.killProcess(Process.myPid());
    }


    /**
     * AccountCallback whose result hooks do nothing. Bind logins use it so the real callback is
     * notified only through the explicit calls in onAuthorizationBind.
     */
    private static class EmptyAccountCallback extends AccountCallback {

        @Override
        public void onLoginSuccess(int type, User account) {

        }

        @Override
        public void onLoginFail(int type, int error, String msg, String ext) {
        }
    }
}
