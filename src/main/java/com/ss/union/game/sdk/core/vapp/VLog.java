/*
 * Account.d passes a message to LogUtils under the VApp-Account tag, at info level rather than
 * debug.
 */
package com.ss.union.game.sdk.core.vapp;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Log lines of the game-center (vapp) side, one tag per topic.
 */
public class VLog {
    public static class Account {
        public static void d(String msg) {
            LogUtils.log("VApp-Account", msg);
        }
    }
}
