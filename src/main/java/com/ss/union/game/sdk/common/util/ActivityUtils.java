/*
 * Follows the app's activities through lifecycle callbacks registered on the Application and keeps
 * a static reference to the foreground one. Only resume and pause matter: resume sets the
 * reference and pause clears it. Nothing is tracked until init runs, which LGSDKCore.init does.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks the resumed activity. getTopActivity is null when none is resumed.
 */
public class ActivityUtils {
    private static Activity topActivity;

    public static Activity getTopActivity() {
        return topActivity;
    }

    public static void init(Application application) {
        // Only activities resumed after this registration are seen, so topActivity stays null
        // until the next resume.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The identity check keeps a newer activity: if A pauses after B has already
                // resumed, topActivity stays B.
                if (topActivity == activity) topActivity = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
