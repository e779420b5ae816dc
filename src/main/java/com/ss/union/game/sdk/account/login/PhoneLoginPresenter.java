/*
 * Drives phone-number login. It validates and normalises the number, sends an SMS code, then logs
 * in with the number and code. Numbers that AccountInputChecker marks as virtual take a local
 * path: no SMS is sent, the code is checked by isVirtualCode and then sent to
 * AccountRequests.smsCodeLogin. Other numbers go through the account API's quickLogin, and on
 * success AccountRequests.loginByType completes the game login. The constructor builds the account
 * API and Turing manager. Numbers reach the account API as "locale-number", so the view must pass
 * back the same number and locale it received in onCodeSent.
 */
package com.ss.union.game.sdk.account.login;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.bdturing.TuringConfig;
import com.bytedance.bdturing.TuringManager;
import com.bytedance.sdk.account.api.IBDAccountAPI;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.impl.BDAccountDelegate;
import com.bytedance.sdk.account.mobile.query.QuickLoginQueryObj;
import com.bytedance.sdk.account.mobile.query.SendCodeQueryObj;
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;
import com.ss.union.game.sdk.common.mvp.BasePresenter;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.account.request.AccountRequests;
import com.ss.union.game.sdk.account.request.AccountRequestCallback;
import com.ss.union.game.sdk.account.phone.PhoneValidator;
import com.ss.union.game.sdk.account.check.AccountInputChecker;

public class PhoneLoginPresenter extends BasePresenter<PhoneLoginContract.PhoneLoginContractView> implements PhoneLoginContract.PhoneLoginContractPresenter {

    /**
     * Sent to the view with every onCodeSent, both after a real SMS and for virtual numbers where
     * nothing is sent.
     */
    public static final int CODE_WAIT_SECONDS = 30;
    /**
     * Set once in the constructor. Passed to loginByType and smsCodeLogin, and the input to
     * mapLoginScene.
     */
    private int loginType;
    TuringManager turingManager;

    /**
     * Maps loginType to a scene: 1→1, 2→3, 3→2. Any other value keeps the default 1, so loginType
     * 7 gives 1.
     */
    int mapLoginScene() {
        int loginScene = 1;
        switch (loginType) {
            case 1:
                loginScene = 1;
                break;
            case 2:
                loginScene = 3;
                break;
            case 3:
                loginScene = 2;
                break;
        }
        return loginScene;
    }

    public PhoneLoginPresenter(int loginType) {
        this.loginType = loginType;
        initTuring();
    }

    private void initTuring() {
        Context context = GlobalApplicationUtils.getContext();
        // Created before the try block, so the account API exists even if building the Turing
        // config throws.
        accountApi = BDAccountDelegate.createBDAccountApi(context);
        try {
            TuringConfig config = new TuringConfig.Builder()
                    .appId(AppIdManager.apAppID())
                    .appName(ConfigManager.AppConfig.appName())
                    .sdkVersion("2.3.0.0")
                    .language(context.getResources().getConfiguration().locale.getLanguage())
                    .channel(ConfigManager.AppConfig.appChannel())
                    .region(TuringConfig.Region.REGION_CHINA)
                    .deviceId(AppLogManager.getInstance().getDid())
                    .installId(AppLogManager.getInstance().getIid())
                    .context(context.getApplicationContext())
                    .build(1105);
            // Left null when the builder or init throws, because the exception is swallowed.
            turingManager = TuringManager.getInstance().init(config);
        } catch (Throwable throwable) {
        }

    }

    private IBDAccountAPI accountApi;


    /**
     * Does nothing, with no view callback and no loading indicator, when accountApi is null. The
     * number is sent as locale + "-" + number, e.g. "86" and "13800000000" become
     * "86-13800000000".
     */
    final void sendSmsCode(String phoneNumberWithoutPrefix, String locale) {
        if (accountApi != null) {
            showLoading();
            accountApi.sendCode(locale + "-" + phoneNumberWithoutPrefix, null, 24, new SendCodeCallback() {
                @Override
                public void onSuccess(MobileApiResponse<SendCodeQueryObj> response) {
                    hideLoading();
                    if (mView != null) {
                        mView.onCodeSent(phoneNumberWithoutPrefix, locale, CODE_WAIT_SECONDS);
                    }
                }

                @Override
                public void onError(MobileApiResponse<SendCodeQueryObj> response, int errorCode) {
                    hideLoading();
                    if (mView != null) {
                        // The server's message is used when present. Otherwise mapErrorMessage
                        // supplies text for the code.
                        mView.onSendCodeFailed(errorCode, mapErrorMessage(errorCode, response.errorMsg));
                    }
                }
            });
        }
    }

    @Override
    public void requestSmsCode(String phoneNumber, String locale) {
        // Empty input is rejected locally with code -1 before any validation or request.
        if (TextUtils.isEmpty(phoneNumber)) {
            if (mView != null) {
                mView.onSendCodeFailed(-1, "手机号不能为空");
            }
            return;
        }
        // Only spaces are removed: "138 0000 0000" becomes "13800000000". Other separators stay
        // and are left to PhoneValidator.
        String numberWithoutPrefix = phoneNumber.replace(" ", "");
        if (!PhoneValidator.isValid(numberWithoutPrefix, locale)) {
            if (mView != null) {
                mView.onSendCodeFailed(-1, "手机号错误");
            }
            return;
        }
        // For the TWN area code, a 10-digit number with a leading trunk zero loses that zero, e.g.
        // "0912345678" becomes "912345678", before sending.
        if (PhoneValidator.TWN.areaCode.equals(locale) && numberWithoutPrefix.length() == 10 && numberWithoutPrefix.startsWith("0")) {
            numberWithoutPrefix = numberWithoutPrefix.substring(1, numberWithoutPrefix.length());
        }
        // A virtual number skips the SMS request and goes straight to the code-input state.
        if (AccountInputChecker.isVirtualNumber(numberWithoutPrefix)) {
            showCodeInput(numberWithoutPrefix, locale);
        } else {
            sendSmsCode(numberWithoutPrefix, locale);
        }
    }

    /**
     * Two-step login. quickLogin verifies the code with the account API, and then loginByType
     * exchanges that session for a game user.
     */
    private void loginByCloudPhone(final String num, String locale, String code) {
        showLoading();
        accountApi.quickLogin(
                locale + "-" + num,
                code,
                null,
                new QuickLoginCallback() {
                    @Override
                    public void onError(
                            MobileApiResponse<QuickLoginQueryObj> response, int errorCode) {
                        hideLoading();
                        if (mView != null) {
                            mView.onLoginFailed(errorCode, response.errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(MobileApiResponse<QuickLoginQueryObj> response) {
                        // The loading indicator stays up between the two steps, because
                        // hideLoading runs only in the inner callbacks or in quickLogin's onError.
                        AccountRequests.loginByType(loginType, LGAccountConstant.LoginType.LOGIN_TYPE_CLOUD_PHONE,new AccountRequestCallback() {
                            @Override
                            public void onFailure(int code, String message) {
                                hideLoading();
                                if (mView != null) {
                                    mView.onLoginFailed(code, message);
                                }
                            }

                            @Override
                            public void onSuccess(User user) {
                                // The user's mobile is overwritten with getMobileWithRegular
                                // applied to the space-stripped number before the view sees the
                                // user.
                                user.mobile = LGAccountDataUtil.getMobileWithRegular(num.replace(" ", ""));
                                hideLoading();
                                if (mView != null) {
                                    mView.onLoginSuccess(user);
                                }
                            }
                        });

                    }
                });
    }

    private void showCodeInput(String num, String locale) {
        if (mView != null) {
            mView.onCodeSent(num, locale, CODE_WAIT_SECONDS);
        }
    }

    /**
     * Returns a non-empty server message unchanged. When it is empty, codes 1201–1206 get fixed
     * texts, and any other code gets the "lg_net_work_error" resource with a built-in default.
     */
    private String mapErrorMessage(int errorCode, String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            if (errorCode == 1201) {
                errorMsg = "验证码为空，请重试";
            } else if (errorCode == 1202) {
                errorMsg = "验证码错误,请重新输入";
            } else if (errorCode == 1203) {
                errorMsg = "确认验证码正确性，请稍后重试";
            } else if (errorCode == 1204) {
                errorMsg = "确认验证码发送场景的正确性，联系值周人员";
            } else if (errorCode == 1205) {
                errorMsg = "验证码发送失败,请稍后重试";
            } else if (errorCode == 1206) {
                errorMsg = "验证码发送太频繁,请稍后再试";
            } else if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = ResourceUtils.getString("lg_net_work_error", "网络请求失败，请重试");
            }
        }
        return errorMsg;
    }

    private void verifySmsCode(String num, String locale, String code) {
        // The code is checked locally first. A failing check reports -1 with the virtual-code
        // error text and sends no request.
        if (AccountInputChecker.isVirtualCode(code)) {
            showLoading();
            // Only the number, code and loginType are sent. The locale is not part of this
            // request.
            AccountRequests.smsCodeLogin(num, code, loginType, new AccountRequestCallback() {
                @Override
                public void onFailure(int code, String message) {
                    hideLoading();
                    if (mView != null) {
                        mView.onLoginFailed(code, message);
                    }
                }

                @Override
                public void onSuccess(User user) {
                    // As in the cloud path, the mobile field is replaced with the formatted number
                    // before the view is notified.
                    user.mobile = LGAccountDataUtil.getMobileWithRegular(num.replace(" ", ""));
                    hideLoading();
                    if (mView != null) {
                        mView.onLoginSuccess(user);
                    }
                }
            });
        } else {
            if (mView != null) {
                mView.onLoginFailed(-1, ResourceUtils.getString("lg_virtual_sms_code_error", "验证码输入错误"));
            }
        }
    }


    @Override
    public void loginWithCode(String phoneNumberWithoutPrefix, String locale, String code) {
        // Routing is decided again by isVirtualNumber, so the number must be the normalised one
        // passed to onCodeSent. Otherwise a virtual number could be sent down the quickLogin path.
        if (AccountInputChecker.isVirtualNumber(phoneNumberWithoutPrefix)) {
            verifySmsCode(phoneNumberWithoutPrefix, locale, code);
        } else {
            loginByCloudPhone(phoneNumberWithoutPrefix, locale, code);
        }
    }


}
