/*
 * init stores the Application, starts activity tracking and then marks the SDK ready.
 * isSdkInitSuccess reports that mark, which is false until init finishes and is never cleared.
 */
package com.ss.union.game.sdk.core;

import android.app.Application;

import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * The SDK's start. The game calls init once with its Application.
 */
public class LGSDKCore {
    private static boolean sdkInitSuccess = false;

    public static void init(Application application) {
        GlobalApplicationUtils.init(application);
        ActivityUtils.init(application);
        // Set after both utilities are set up, so true means the context and activity tracking are
        // in place.
        sdkInitSuccess = true;
        LogUtils.log("LGSDKCore", "sdk init success");
    }

    public static boolean isSdkInitSuccess() {
        return sdkInitSuccess;
    }
}
