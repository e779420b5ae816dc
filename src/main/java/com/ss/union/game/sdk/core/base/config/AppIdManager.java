/*
 * Gives the LG_APP_ID meta-data value, or "" when it is absent.
 */
package com.ss.union.game.sdk.core.base.config;

public class AppIdManager {
    public static String apAppID() {
        return ConfigManager.getString("LG_APP_ID");
    }
}
