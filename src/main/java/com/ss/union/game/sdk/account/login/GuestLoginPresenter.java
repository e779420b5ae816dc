/*
 * Logs a guest in, either by reusing a token stored on the device or by asking the backend for a
 * fresh guest account, and reports each outcome to the attached view. login() first checks the
 * config switch, then reads the stored visitor record. A valid token goes to loginWithToken;
 * otherwise visitorLogin runs. If the token is rejected with one of the listed codes, the stored
 * record is flagged invalid and the flow falls back to visitorLogin, so later calls skip that
 * token. Every request shows the loading indicator first and hides it in each callback, and the
 * view is null-checked because it may be detached.
 */
package com.ss.union.game.sdk.account.login;

import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.ToastUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.VisitorUser;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.event.PageStater;
import com.ss.union.game.sdk.account.request.AccountRequests;
import com.ss.union.game.sdk.account.request.AccountRequestCallback;
import com.ss.union.game.sdk.account.statistics.LoginStatistics;

public class GuestLoginPresenter extends BasePresenter<AccountContract.AccountContractView> implements AccountContract.AccountContractPresenter{

    private void visitorLogin(){
        showLoading();
        AccountRequests.guestLogin(new AccountRequestCallback() {
            @Override
            public void onFailure(int code, String message) {
                hideLoading();
                if (mView!=null){
                    // Code 50000 goes to onLoginRejected. Every other failure code goes to
                    // onLoginFailed with the server's code and message.
                    if (50000 == code) {
                        mView.onLoginRejected();
                    } else {
                        mView.onLoginFailed(code, message);
                    }
                }
                // The failure event is recorded even when no view is attached, tagged "manual" to
                // tell it apart from the token path.
                PageStater.V1.onEvent("login_fail", LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName(),"manual", code, 6L);
            }

            @Override
            public void onSuccess(User user) {
                hideLoading();
                if (mView!=null){
                    mView.onLoginSuccess(user);
                }
            }
        });
    }

    @Override
    public void login() {
        // When guest login is switched off in config, the user gets a toast and no request or view
        // callback happens.
        if (!ConfigManager.LoginConfig.isAllowGuestLoginSwitch()){
            ToastUtils.getInstance().toast(ResourceUtils.getString("cp_not_allow_guest_login_tip"));
            LogUtils.log("fun_account 帐号","cp do not allow guest login");
            return;
        }
        VisitorUser visitorUser= LGAccountDataUtil.readUserDataFromSD(GlobalApplicationUtils.getContext());
        // The stored token is reused only while tokenValid is set. The token-login failure path
        // clears that flag for rejected tokens.
        if (visitorUser!=null&&visitorUser.tokenValid){
            LogUtils.log("fun_account 帐号","slient mode SD Auto Login");
            loginWithToken(visitorUser.user.token);
        }else {
            LogUtils.log("fun_account 帐号","Visitor Login");
            visitorLogin();
        }
    }

    private void loginWithToken(String token){
        showLoading();
        // This event fires before the request, so it counts attempts whatever the result.
        PageStater.V1.onEvent("new_auto_login",LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName());
        AccountRequests.tokenLogin(token, new AccountRequestCallback(){
            @Override
            public void onFailure(int code, String message) {
                hideLoading();
                // token rejected: mark the stored token invalid and fall back to a fresh guest login
                if (code == 10000
                        || code == 10001
                        || code == 10010
                        || code == 10012) {
                    // Reads the record from storage again and writes it back with tokenValid
                    // false. The next login() then goes straight to visitorLogin.
                    VisitorUser visitorUser=LGAccountDataUtil.readUserDataFromSD(GlobalApplicationUtils.getContext());
                    if(visitorUser!=null){
                        visitorUser.tokenValid=false;
                        LGAccountDataUtil.saveUserData2SD(GlobalApplicationUtils.getContext(),visitorUser);
                    }
                    // The fallback shows the loading indicator again. On this path the view gets
                    // no failure callback from the token attempt, only the result of the guest
                    // login.
                    visitorLogin();
                    LogUtils.log("handleMsg() auto login fail ,token invalid and go to pop login");
                } else {
                    if (mView!=null){
                        mView.onLoginFailed(code, message);
                    }
                }
                // Reported in both branches, so a rejected token counts as a failed auto login
                // even when the fallback succeeds.
                LoginStatistics.reportLoginResult("auto", false, code);
                // The login type comes from LGAccountDataUtil.getLoginType(), not from the guest
                // constant used in visitorLogin.
                PageStater.V1.onEvent("login_fail", LGAccountDataUtil.getLoginType(),"auto", code, 6L);
            }

            @Override
            public void onSuccess(User user) {
                hideLoading();
                if (mView!=null){
                    mView.onLoginSuccess(user);
                }
                LoginStatistics.reportLoginResult("auto", true, 0);
                PageStater.V1.onEvent("login_success", LGAccountDataUtil.getLoginType(),"auto");
            }
        });
    }
}
