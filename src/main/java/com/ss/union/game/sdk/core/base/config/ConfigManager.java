/*
 * Each getter reads one manifest meta-data key through SDKUtils.getAppMetaDataBundle on every
 * call, with no caching. It needs the Application that LGSDKCore.init stores.
 */
package com.ss.union.game.sdk.core.base.config;

import android.content.Context;
import android.os.Bundle;

import com.pribemex.sdk.SDKUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

/**
 * The SDK's settings, read from the application meta-data in the manifest.
 */
public class ConfigManager {
    static String getString(String key) {
        Context context = GlobalApplicationUtils.getContext();
        Bundle metaData = SDKUtils.getAppMetaDataBundle(context.getPackageManager(), context.getPackageName());
        // A missing bundle or key gives "". Any other value becomes text through toString, e.g. an
        // integer 7 gives "7".
        return metaData == null || !metaData.containsKey(key) ? "" : metaData.get(key).toString();
    }

    public static class LoginConfig {
        public static boolean isAllowGuestLoginSwitch() {
            // parseBoolean is true only for "true", ignoring case, so a missing key or any other
            // text means false.
            return Boolean.parseBoolean(getString("LG_ALLOW_GUEST_LOGIN"));
        }

        public static boolean isDialogLogin() {
            return Boolean.parseBoolean(getString("LG_DIALOG_LOGIN"));
        }
    }

    public static class AppConfig {
        public static String appName() {
            return getString("LG_APP_NAME");
        }

        public static String appChannel() {
            return getString("LG_APP_CHANNEL");
        }

        public static String accountServer() {
            return getString("LG_ACCOUNT_SERVER");
        }
    }
}
