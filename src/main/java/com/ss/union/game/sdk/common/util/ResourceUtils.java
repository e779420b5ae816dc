/*
 * Resolves a string resource by name with getIdentifier in the app's package. It uses the context
 * that LGSDKCore.init stores, so init must run first.
 */
package com.ss.union.game.sdk.common.util;

import android.content.Context;

/**
 * Looks up the app's string resources by name.
 */
public class ResourceUtils {
    public static String getString(String name) {
        // A missing name gives the empty string.
        return getString(name, "");
    }

    /**
     * Returns defaultValue when no string of that name exists.
     */
    public static String getString(String name, String defaultValue) {
        Context context = GlobalApplicationUtils.getContext();
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? defaultValue : context.getString(id);
    }
}
