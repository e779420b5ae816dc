/*
 * Robolectric checks of DeviceAdapter.getScreenSafeArea, which gives the unsafe screen edges as a
 * JSON string of left, right, top and bottom, null, or an empty string. From API 28 the value
 * follows the window's display cutout. Below that, vendor system properties and package features
 * are tried one after another. The first vendor that matches decides the result.
 */
package com.pribemex.deviceAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.os.Build;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.ViewRootImpl;

import com.pribemex.sdk.SDKBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceAdapterTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up activity.
     */
    private final SDKBaseActivity activity = Robolectric.buildActivity(SDKBaseActivity.class).setup().get();

    @Test
    public void readsTheCutoutFromApi28On() {
        // No cutout has been set yet, so nothing is reported.
        assertNull(DeviceAdapter.getScreenSafeArea(activity));

        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        // Copies the controller's current state so that only the cutout changes. Its insets of top
        // 88 and bottom 12 reappear in the JSON, with left and right 0.
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 88, 0, 12), null, null, null, null));
        root.getInsetsController().onStateChanged(state);
        // Idles the main looper so anything the state change posted runs before the value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"left\":0,\"right\":0,\"top\":88,\"bottom\":12}", DeviceAdapter.getScreenSafeArea(activity));
    }

    @Test
    public void triesTheVendorsBelowApi28() {
        // Reports API 27 so the cutout path is skipped and only the vendor checks remain.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        assertNull(DeviceAdapter.getScreenSafeArea(activity));

        // EMUI without Huawei's notch helper falls through to the next vendor.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.0");
        // The opporom property together with the heteromorphism feature yields a fixed top of 80
        // and 0 on the other edges.
        ShadowSystemProperties.override("ro.build.version.opporom", "V5.2");
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals("{\"left\":0,\"right\":0,\"top\":80,\"bottom\":0}", DeviceAdapter.getScreenSafeArea(activity));

        // With the feature off, that vendor no longer matches, so the miui properties are checked
        // next.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", false);
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // The version name alone reports no notch, so the result is null.
        assertNull(DeviceAdapter.getScreenSafeArea(activity));
        ShadowSystemProperties.override("ro.miui.notch", "1");
        // With ro.miui.notch set to 1 the result is an empty string, not JSON and not null, so
        // callers must tell the two apart.
        assertEquals("", DeviceAdapter.getScreenSafeArea(activity));
    }
}
