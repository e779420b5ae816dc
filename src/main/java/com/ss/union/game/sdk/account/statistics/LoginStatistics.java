/*
 * Writes a login outcome as one line under the LoginStatistics tag, e.g. mode "guest", success
 * false and code -1 give "login_result mode=guest success=false code=-1".
 */
package com.ss.union.game.sdk.account.statistics;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Login analytics. No analytics service is here, so each event is one log line.
 */
public class LoginStatistics {
    public static void reportLoginResult(String mode, boolean success, int code) {
        LogUtils.log("LoginStatistics", "login_result mode=" + mode + " success=" + success + " code=" + code);
    }
}
