/*
 * Reads manifest meta-data for the activity or the application and returns it as a string or a
 * default. It also sets the window's system UI flags for full-screen immersive mode, which
 * SDKBaseActivity reapplies at lifecycle points.
 */
package com.pribemex.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

public class SDKUtils {

    /**
     * Returns null both when the component is not found and when it declares no meta-data.
     */
    public static Bundle getActivityMetaDataBundle(PackageManager pm, ComponentName componentName) {
        Bundle data = null;
        try {
            ActivityInfo ai = pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            data = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return data;
    }

    /**
     * Same contract at application level: null for an unknown package or for no meta-data.
     */
    public static Bundle getAppMetaDataBundle(PackageManager pm, String packageName) {
        Bundle data = null;
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            data = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return data;
    }

    public  static String getMetaDataStringApplication(Activity activity, String key, String defaultValue)
    {
        Bundle unityActivityMetaDataBundle = getAppMetaDataBundle(activity.getPackageManager(), activity.getPackageName());
        if (unityActivityMetaDataBundle != null && unityActivityMetaDataBundle.containsKey(key)) {
            // The stored value is converted with toString, so an integer 5 in the manifest comes
            // back as "5" and a boolean as "true".
            return unityActivityMetaDataBundle.get(key).toString();
        }
        return defaultValue;
    }

    /**
     * 读取Activity中的meta-data数据
     * @param activity 当前Activity
     * @param key  meta-data中对应key
     * @param defaultValue 缺省值
     * @return key在meta-data中的对应值，如果无法读取则返回缺省值
     */
    public static String getMetaDataStringFromActivity(Activity activity, String key, String defaultValue)
    {
        // Uses the activity's own component entry, so only meta-data declared on that activity is
        // visible here, not application-level entries.
        Bundle unityActivityMetaDataBundle = getActivityMetaDataBundle(activity.getPackageManager(), activity.getComponentName());
        if (unityActivityMetaDataBundle != null && unityActivityMetaDataBundle.containsKey(key)) {
            return unityActivityMetaDataBundle.get(key).toString();
        }
        return defaultValue;
    }

    public static void goImmersive(final Activity mActivity) {
        // IMMERSIVE_STICKY needs KitKat. Older systems get no flags at all.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Content is laid out under the status and navigation bars and both are hidden. With
            // sticky mode, a swipe shows them only briefly before they hide again without losing
            // the flags.
            mActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
