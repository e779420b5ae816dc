/*
 * Logs redemption code outcomes as one line per call under one tag, appending the code for
 * failures. For example, reportConfirmFail(-1) logs "redeem_confirm_fail code=-1", while
 * reportInquire carries no result.
 */
package com.ss.union.game.sdk.redemptionCode.stat;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Redemption code analytics. No analytics service is here, so each event is one log line.
 */
public class RedemptionCodeStat {
    private static final String TAG = "RedemptionCodeStat";

    public static void reportConfirmFail(int code) {
        LogUtils.log(TAG, "redeem_confirm_fail code=" + code);
    }

    public static void reportConfirmSuccess() {
        LogUtils.log(TAG, "redeem_confirm_success");
    }

    public static void reportInquireFail(int code) {
        LogUtils.log(TAG, "redeem_inquire_fail code=" + code);
    }

    public static void reportInquire() {
        LogUtils.log(TAG, "redeem_inquire");
    }
}
