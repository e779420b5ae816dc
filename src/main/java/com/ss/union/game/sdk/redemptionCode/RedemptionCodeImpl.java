/*
 * Validates and forwards redemption-code confirm and inquire requests, recording each outcome
 * through RedemptionCodeStat before handing it to the caller's callback. Both methods check in the
 * same order: a null callback only logs, then SDK initialization and an application context
 * (-204), then an empty code (3), then login state (2). Only then is RedemptionCodeRequest called,
 * with a wrapping callback. The single instance is built lazily by getInstance.
 */
package com.ss.union.game.sdk.redemptionCode;

import android.content.Context;
import android.text.TextUtils;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.redemptionCode.stat.RedemptionCodeStat;
import com.ss.union.game.sdk.redemptionCode.request.RedemptionCodeRequest;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;

/**
 * 兑换码SDK的接口实现类
 */
public class RedemptionCodeImpl implements IRedemptionCodeService {

    private static final String TAG = "RedemptionCodeServiceImpl";

    private RedemptionCodeImpl() {
    }

    /**
     * Created on the first getInstance call. The constructor is private, so this is the only way
     * to obtain an instance.
     */
    private static IRedemptionCodeService instance;

    public static IRedemptionCodeService getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (RedemptionCodeImpl.class) {
                if (instance == null) {
                    instance = new RedemptionCodeImpl();
                }
            }
        }
        return instance;
    }

    /**
     * 确认兑换玩家的兑换码
     *
     * @param code     兑换码
     * @param callback 兑换后的回调
     */
    @Override
    public void confirmRedeemCode(final String code, final LGRedemptionCodeConfirmCallback callback) {
        // Without a callback there is nowhere to deliver a result, so nothing is reported to stats
        // and only a log line is written.
        if (callback == null) {
            LogUtils.log(TAG, "confirmRedeemCode called failed : no callback object");
            return;
        }
        Context context = GlobalApplicationUtils.getContext();
        // The init check wraps all the others. For example, an empty code while the SDK is
        // uninitialized yields -204, not 3.
        if (LGSDKCore.isSdkInitSuccess() && context != null) {
            if (TextUtils.isEmpty(code)) {  //空的兑换码
                RedemptionCodeStat.reportConfirmFail(3);
                callback.onFail(3, "空的兑换码");
                return;
            }
            if (!LGAccountDataUtil.isLogined()) {  //没有登录态
                RedemptionCodeStat.reportConfirmFail(2);
                callback.onFail(2, "用户没有登录");
                return;
            }

            // The wrapper reports to stats before forwarding, so every server outcome is recorded.
            // The inner parameter code shadows the redemption code and holds the error code.
            RedemptionCodeRequest.confirm(code, new LGRedemptionCodeConfirmCallback() {
                @Override
                public void onFail(int code, String msg) {
                    LogUtils.log("confirmRedeemCode fail: code= " + code + " msg= " + msg);
                    RedemptionCodeStat.reportConfirmFail(code);
                    callback.onFail(code, msg);
                }

                @Override
                public void onSuccess(String msg) {
                    LogUtils.log("confirmRedeemCode success");
                    RedemptionCodeStat.reportConfirmSuccess();
                    callback.onSuccess(msg);
                }
            });
        } else {
            RedemptionCodeStat.reportConfirmFail(-204);
            callback.onFail(-204, "SDK还未初始化完成");
        }
    }

    /**
     * 查询玩家的兑换码是否可用
     *
     * @param code     兑换码
     * @param callback 查询后的回调
     */
    @Override
    public void inquireRedeemCode(String code, final LGRedemptionCodeInquireCallback callback) {
        if (callback == null) {
            LogUtils.log(TAG, "inquireRedeemCode called failed : no callback object");
            return;
        }
        Context context = GlobalApplicationUtils.getContext();
        // Same gate order and failure codes as confirmRedeemCode.
        if (LGSDKCore.isSdkInitSuccess() && context != null) {
            if (TextUtils.isEmpty(code)) {
                RedemptionCodeStat.reportInquireFail(3);
                callback.onFail(3, "空的兑换码");
                return;
            }
            if (!LGAccountDataUtil.isLogined()) {
                RedemptionCodeStat.reportInquireFail(2);
                callback.onFail(2, "用户没有登录");
                return;
            }

            // Unlike confirm, a successful inquiry gets no success stat here; only failures go
            // through reportInquireFail.
            RedemptionCodeRequest.inquire(code, new LGRedemptionCodeInquireCallback() {
                @Override
                public void onFail(int code, String msg) {
                    LogUtils.log("inquireRedeemCode fail: code= " + code + " msg= " + msg);
                    RedemptionCodeStat.reportInquireFail(code);
                    callback.onFail(code, msg);
                }

                @Override
                public void onSuccess(String msg) {
                    LogUtils.log("inquireRedeemCode success: " + msg);
                    callback.onSuccess(msg);
                }
            });
            // Recorded for every request that passed the checks, whichever callback later fires.
            // Requests rejected by a check return before reaching it.
            RedemptionCodeStat.reportInquire();
        } else {
            RedemptionCodeStat.reportInquireFail(-204);
            callback.onFail(-204, "SDK还未初始化完成");
        }
    }
}
