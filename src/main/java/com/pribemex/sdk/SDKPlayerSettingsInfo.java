/*
 * Reads the running app's package name, version name and version code from the activity in
 * UnityPlayer.currentActivity. The version getters ask PackageManager for this package's
 * PackageInfo on every call.
 */
package com.pribemex.sdk;

import android.content.pm.PackageInfo;

import com.unity3d.player.UnityPlayer;

/**
 * The player settings of the running app, read from its PackageInfo. A failed read gives "".
 */
public class SDKPlayerSettingsInfo {
    private PackageInfo packageInfo() throws Exception {
        return UnityPlayer.currentActivity.getPackageManager().getPackageInfo(getBundleIdentifier(), 0);
    }

    public String getBundleIdentifier() {
        // Nothing catches a failure here, so getBundleIdentifier and both version getters need
        // UnityPlayer.currentActivity to be set.
        return UnityPlayer.currentActivity.getPackageName();
    }

    public String getBundleVersion() {
        try {
            return packageInfo().versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getBundleVersionCode() {
        try {
            // versionCode is the int field turned into text, e.g. 12 gives "12".
            return String.valueOf(packageInfo().versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public String getShortBundleVersion() {
        return getBundleVersion();
    }
}
