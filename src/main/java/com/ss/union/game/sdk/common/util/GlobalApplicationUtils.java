/*
 * Holds the Application in a static field for code with no Context of its own, such as
 * ResourceUtils, ToastUtils and ConfigManager. init replaces any earlier value.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the Application given to LGSDKCore.init. The context is null before init.
 */
public class GlobalApplicationUtils {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
