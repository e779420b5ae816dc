/*
 * Tells the device's vendor ROM apart by reading system properties through reflection on
 * android.os.SystemProperties. Each isX method asks for the one property its vendor sets and
 * answers true when that property is non-empty.
 */
package com.pribemex.deviceAdapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the vendor ROM from the system properties that only that vendor sets.
 */
public class Rom {
    /**
     * Reads a system property by reflection, as DeviceAdapter reads ro.miui.notch. A failure
     * gives "".
     */
    static String getProp(String name) {
        try {
            @SuppressLint("PrivateApi") Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class, String.class);
            // get(name, "") returns the default "" for an unset property, so callers see an unset
            // property and a failed read the same way.
            return (String) get.invoke(null, name, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getProp("ro.build.version.emui"));
    }

    public static boolean isOppo() {
        return !TextUtils.isEmpty(getProp("ro.build.version.opporom"));
    }

    public static boolean isVivo() {
        return !TextUtils.isEmpty(getProp("ro.vivo.os.version"));
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProp("ro.miui.ui.version.name"));
    }
}
