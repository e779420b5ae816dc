/*
 * Robolectric tests of SDKBaseActivity's static callSDKFunction bridge. It takes a call name and a
 * string parameter and answers with a return string. Some calls also send a message under the
 * "Unity" log tag: SDKMessageReceiver.OnGameSDKCallback followed by JSON holding callbackType,
 * code and data. Names the bridge doesn't handle itself go to the class named by the
 * SDK_CLASS_NAME metadata, which is held in the static sdkClass between calls. Other tests cover
 * URL and app-jump intents, notification settings, the clipboard, the start-up permission request
 * and immersive mode.
 */
package com.pribemex.sdk;

import static com.ss.union.game.sdk.SdkTestSupport.appMetaData;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKBaseActivityTest {
    /**
     * The test application's package. The launcher class name and the settings intent's data are
     * built from it.
     */
    private static final String PACKAGE = "com.pribemex.sdk";
    private ActivityController<SDKBaseActivity> controller;
    private SDKBaseActivity activity;

    /** What a game's own SDK class, named by SDK_CLASS_NAME, looks like to the bridge. */
    public static class GameSdk {
        /**
         * The "game:" prefix shows that a call reached this class rather than being answered by
         * SDKBaseActivity itself.
         */
        public String echo(String text) {
            return "game:" + text;
        }
    }

    @Before
    public void setUp() {
        // sdkClass is static and outlives a test. Clearing it before each test keeps one test's
        // configured class from leaking into the next.
        SDKBaseActivity.sdkClass = null;
        controller = Robolectric.buildActivity(SDKBaseActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Throws if nothing has been logged under the tag yet, since index -1 is out of range.
     */
    private static String lastUnityMessage() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        return logs.get(logs.size() - 1).msg;
    }


    /**
     * Pops the next activity started for a result. It gives null once none are left, which the
     * jumpToApp test relies on.
     */
    private ShadowActivity.IntentForResult nextStarted() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void dispatchesToThisClassOrTheConfiguredOneAndAnswersUnknownAndFailedCalls() {
        // An unknown name returns null and reports code 2, with the name echoed back as funcName.
        assertNull(SDKBaseActivity.callSDKFunction("noSuchCall", "x"));
        assertEquals("SDKMessageReceiver.OnGameSDKCallback: {\"callbackType\":\"noSuchCall\",\"code\":2,\"data\":{\"funcName\":\"noSuchCall\"}}", lastUnityMessage());

        appMetaData().putString("SDK_CLASS_NAME", GameSdk.class.getName());
        // Cleared after each metadata change so the class named there is looked up again.
        SDKBaseActivity.sdkClass = null;
        // The bridge has no echo of its own, so the call reaches GameSdk and its result is
        // returned.
        assertEquals("game:x", SDKBaseActivity.callSDKFunction("echo", "x"));

        appMetaData().putString("SDK_CLASS_NAME", "com.example.Missing");
        SDKBaseActivity.sdkClass = null;
        // A class that can't be loaded returns null and reports code 4, with the class name in the
        // error text.
        assertNull(SDKBaseActivity.callSDKFunction("echo", "x"));
        assertEquals("SDKMessageReceiver.OnGameSDKCallback: {\"callbackType\":\"echo\",\"code\":4,\"data\":{\"error\":\"com.example.Missing  :Call Function error :  \\ncom.example.Missing\"}}", lastUnityMessage());
    }

    @Test
    public void openUrlAndJumpToAppStartTheIntent() {
        // The parameter is JSON with a url. The call returns "true" once the view intent is
        // started and "false" when the parameter isn't JSON.
        assertEquals("true", SDKBaseActivity.callSDKFunction("openUrl", "{\"url\":\"https://example.org\"}"));
        assertEquals("https://example.org", nextStarted().intent.getDataString());
        assertEquals("false", SDKBaseActivity.callSDKFunction("openUrl", "not json"));

        // With requestID 7 the jump starts for result with code 2000; without a requestID the code
        // is 1. Entries in extraData become string extras, but the empty path isn't added.
        SDKBaseActivity.callSDKFunction("jumpToApp", "{\"url\":\"app://open\",\"requestID\":7,\"extraData\":{\"content\":\"c\",\"path\":\"\"}}");
        ShadowActivity.IntentForResult jump = nextStarted();
        assertEquals(2000, jump.requestCode);
        assertEquals("app://open", jump.intent.getDataString());
        assertEquals("c", jump.intent.getStringExtra("content"));
        assertFalse(jump.intent.hasExtra("path"));
        SDKBaseActivity.callSDKFunction("jumpToApp", "{\"url\":\"app://open\"}");
        assertEquals(1, nextStarted().requestCode);
        // A parameter that isn't JSON starts nothing.
        SDKBaseActivity.callSDKFunction("jumpToApp", "not json");
        assertNull(nextStarted());
    }

    @Test
    public void answersAppAndDeviceInfo() {
        // These are the test build's own package values: version 1.0 and version code 1.
        assertEquals(PACKAGE, SDKBaseActivity.callSDKFunction("getBundleIdentifier", null));
        assertEquals("1.0", SDKBaseActivity.callSDKFunction("getBundleVersion", null));
        assertEquals("1", SDKBaseActivity.callSDKFunction("getBundleVersionCode", null));
        assertEquals("1.0", SDKBaseActivity.callSDKFunction("getShortBundleVersion", null));
        assertEquals(PACKAGE + ".SDKBaseActivity", SDKBaseActivity.callSDKFunction("getAppLauncherActivityClassName", null));
        // No SDK_CLASS_NAME is set in this test, so the answer is null.
        assertNull(SDKBaseActivity.callSDKFunction("getSdkClassName", null));
        // Each declared permission is added with a leading "+" after the "Permission is: " prefix.
        assertEquals("Permission is: +android.permission.INTERNET+android.permission.POST_NOTIFICATIONS",
                SDKBaseActivity.callSDKFunction("getPermissions", null));
        // The level is level divided by scale, from the sticky battery broadcast: 45 / 100 gives
        // "0.45".
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        assertEquals("0.45", SDKBaseActivity.callSDKFunction("getBatteryLevel", null));
        // The device ID is the ANDROID_ID in Settings.Secure.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        assertEquals("device-1", SDKBaseActivity.callSDKFunction("getDeviceID", null));
    }

    @Test
    public void tellsAndOpensNotificationSettings() {
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        // NotificationManager's enabled state comes back as "true" or "false".
        assertEquals("false", SDKBaseActivity.callSDKFunction("isPushNotificationOpen", null));
        shadowOf(nm).setNotificationsEnabled(true);
        assertEquals("true", SDKBaseActivity.callSDKFunction("isPushNotificationOpen", null));

        // Opens the application details settings for this package.
        SDKBaseActivity.callSDKFunction("jumoToOpenPushNotification", null);
        Intent settings = nextStarted().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + PACKAGE, settings.getDataString());
    }

    @Test
    public void copiesToClipboardAndEchoesLog() {
        SDKBaseActivity.callSDKFunction("copyTextToClipboard", "CODE-42");
        // Idled before reading in case the copy is posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("code", clipboard.getPrimaryClip().getDescription().getLabel().toString());

        // log returns its input and sends Unity code 0 with "callback text: " in front of it.
        assertEquals("hi", SDKBaseActivity.callSDKFunction("log", "hi"));
        assertEquals("SDKMessageReceiver.OnGameSDKCallback: {\"callbackType\":\"log\",\"code\":0,\"data\":\"callback text: hi\"}", lastUnityMessage());
    }

    @Test
    public void asksOnlyForDangerousPermissionsNotYetGrantedWhenTheSkipFlagIsSet() {
        // Marking POST_NOTIFICATIONS dangerous makes it a candidate for the request at start-up.
        // At this point the activity's unityplayer.SkipPermissionsDialog metadata is on; the last
        // step turns it off.
        PermissionInfo dangerous = new PermissionInfo();
        dangerous.name = Manifest.permission.POST_NOTIFICATIONS;
        dangerous.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(activity.getPackageManager()).addPermissionInfo(dangerous);

        // A new activity is built because the request is made while it is being set up.
        SDKBaseActivity asking = Robolectric.buildActivity(SDKBaseActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(asking).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because a request started from a fragment carries
        // extra bits in the upper half of the code.
        assertEquals(SDKPermissionFragment.REQUEST_CODE, request.requestCode & 0xffff);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Once the permission is granted, nothing is requested.
        assertNull(shadowOf(Robolectric.buildActivity(SDKBaseActivity.class).setup().get()).getNextStartedActivityForResult());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the flag off, no request is made even though the permission is denied again.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).activities[0].metaData
                .putBoolean("unityplayer.SkipPermissionsDialog", false);
        assertNull(shadowOf(Robolectric.buildActivity(SDKBaseActivity.class).setup().get()).getNextStartedActivityForResult());
    }

    @Test
    public void goesImmersiveOnCreateResumeAndFocus() {
        View decor = activity.getWindow().getDecorView();
        // Only these three bits are compared, so other flags on the decor view don't affect the
        // checks.
        int immersive = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        // Clearing the flags between checks proves that each step, resume and then window focus,
        // sets them again on its own.
        decor.setSystemUiVisibility(0);
        controller.pause().resume();
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
        decor.setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(immersive, decor.getSystemUiVisibility() & immersive);
    }
}
