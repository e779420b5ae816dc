/*
 * Gives device and install ids from the Application context. getDid reads ANDROID_ID again on each
 * call. getIid makes a random UUID the first time, stores it under "iid" in the lg_applog
 * preferences, and returns the stored value afterwards.
 */
package com.ss.union.game.sdk.core.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;

import java.util.UUID;

/**
 * The device id (ANDROID_ID) and an install id made once and kept in SharedPreferences.
 */
public class AppLogManager {
    private static final AppLogManager INSTANCE = new AppLogManager();

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    public String getDid() {
        return Settings.Secure.getString(GlobalApplicationUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * synchronized so two first calls cannot each create and store a different UUID.
     */
    public synchronized String getIid() {
        SharedPreferences sp = GlobalApplicationUtils.getContext().getSharedPreferences("lg_applog", Context.MODE_PRIVATE);
        String iid = sp.getString("iid", null);
        if (iid == null) {
            iid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the value for the next read.
            sp.edit().putString("iid", iid).apply();
        }
        return iid;
    }
}
