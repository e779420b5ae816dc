/*
 * Helpers for the tests and examples. initWithServer runs first wherever they are used: it
 * initializes the SDK and then listens on the port of the configured account server address.
 * loginNormal turns the game's request into a real login page. await keeps idling Robolectric's
 * main looper while it polls, so work posted there is delivered. appMetaData gives the live
 * application metadata that tests change to switch SDK options.
 */
package com.ss.union.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.pribemex.sdk.R;
import com.pribemex.sdk.SDKBaseActivity;
import com.pribemex.server.AccountServer;
import com.ss.union.game.sdk.account.login.LGLoginActivity;
import com.ss.union.game.sdk.core.LGSDKCore;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * The game's side for tests and the example: the server stand-in, init, the game's activity and
 * the login page that loginNormal opens.
 */
public class SdkTestSupport {
    /** Inits the SDK and starts the server stand-in at the address in the settings. */
    public static void initWithServer() throws Exception {
        // The SDK is initialized before the server starts, and the port is read from the same
        // configured address, so the two agree.
        LGSDKCore.init(RuntimeEnvironment.getApplication());
        // URI.getPort gives -1 when the address has no explicit port.
        AccountServer.start(URI.create(ConfigManager.AppConfig.accountServer()).getPort());
    }

    public static ActivityController<SDKBaseActivity> launchGame() {
        return Robolectric.buildActivity(SDKBaseActivity.class).setup();
    }

    /** Opens the login page the way the game does, and lets the system start it. */
    public static LGLoginActivity loginNormal(Activity game) {
        // Robolectric only records the started intent, so the page is built from that intent to
        // receive the same extras the game sent.
        LGAccountManager.getAccountService().loginNormal(game);
        return Robolectric.buildActivity(LGLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper until the condition holds, for at most about ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The sleep between idles lets other threads, such as the server's, make progress. 1000
        // rounds of 10 ms is where the ten seconds comes from.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // If the condition still fails, the AssertionError ends the test or example run.
        assertTrue(condition.getAsBoolean());
    }

    /** The login page's status line. */
    public static String status(Activity page) {
        return ((TextView) page.findViewById(R.id.lg_status)).getText().toString();
    }

    public static Bundle appMetaData() {
        // Returns the installed package's live metadata bundle, so values put into it are seen by
        // later reads in the same test.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
    }
}
