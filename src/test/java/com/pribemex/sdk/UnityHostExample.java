/*
 * Prints only the Unity messages each call adds, by counting the "Unity" log entries before the
 * call and printing the new ones after it. A call's name and optional parameter go to
 * SDKBaseActivity.callSDKFunction. Its return value is printed before those messages. The safe
 * area is printed once, after all calls.
 */
package com.pribemex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pribemex.deviceAdapter.DeviceAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Plays Unity's part: launches SDKBaseActivity, makes each call of -Dcalls ("name params;name;...")
 * and prints what comes back and what Unity receives. Not run by the plain test command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() {
        SDKBaseActivity activity = Robolectric.buildActivity(SDKBaseActivity.class).setup().get();
        // The device's battery, as the system reports it.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
        // Without -Dcalls, only getBundleIdentifier runs.
        for (String call : System.getProperty("calls", "getBundleIdentifier").split(";")) {
            // Splits at the first space only, so parameters may contain spaces; a call with no
            // space passes null.
            String[] nameAndParams = call.trim().split(" ", 2);
            // Messages already logged before this call are skipped when printing.
            int seen = ShadowLog.getLogsForTag("Unity").size();
            String result = SDKBaseActivity.callSDKFunction(nameAndParams[0], nameAndParams.length > 1 ? nameAndParams[1] : null);
            // Idles the main looper so posted work, such as a clipboard copy, runs before the
            // messages are collected.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(nameAndParams[0] + " returns " + result);
            List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
            for (ShadowLog.LogItem item : unity.subList(seen, unity.size())) {
                System.out.println("  Unity receives " + item.msg);
            }
        }
        System.out.println("getScreenSafeArea returns " + DeviceAdapter.getScreenSafeArea(activity));
    }
}
