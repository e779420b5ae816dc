/*
 * Works out the screen's safe area and returns it as a JSON string with left, right, top and
 * bottom insets in pixels. On Android P and later it reads the display cutout. On older systems it
 * tries vendor checks in order: EMUI, then Oppo, then MIUI. Each vendor routine returns null for
 * "not this device or no notch", which lets the next check run, and "" for "notch present but no
 * usable area" or a failed lookup. All results pass through makeSafeArea, and the vendor paths set
 * only the top inset.
 */
package com.pribemex.deviceAdapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowManager;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class DeviceAdapter {
    private static String TAG = "DeviceAdapter";

    /**
     * Reads EMUI's notch helper class by reflection. A missing class returns null, so the caller
     * moves on to other vendors. Any other reflection failure returns "" instead.
     */
    static String getHuaweiScreenSafeArea(Context context) {
        try {
            Class<?> HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method hasNotchInScreen = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if ((boolean) hasNotchInScreen.invoke(HwNotchSizeUtil)) {
                // A value of 1 makes this return "" rather than an inset, even though the device
                // has a notch.
                int result = Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0);
                if (result == 1) {
                    // 系统设置 display_notch_status 为 1 时返回空的安全区域
                    return "";
                }
                Method method = HwNotchSizeUtil.getMethod("getNotchSize");
                int[] size = (int[]) method.invoke(HwNotchSizeUtil);
                // Element 1 of the vendor array becomes the top inset; element 0 is passed as well
                // but makeSafeAreaWithNotchSize drops it.
                return makeSafeAreaWithNotchSize(size[1], size[0]);
            }
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            return "";
        }
    }

    static String getOppoScreenSafeArea(Context context) {
        // The values are fixed, not queried from the device. Only the 80 reaches the JSON, as top,
        // e.g. {"left":0,"right":0,"top":80,"bottom":0}.
        int[] notchSize = new int[]{80 , 324}; // height, width
        //根据Oppo的判断是否存在依赖是否支持刘海
        boolean hasAlternativeRoundRect = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism"); // Oppo
        if (hasAlternativeRoundRect) {
            return makeSafeAreaWithNotchSize(notchSize[0], notchSize[1]);
        } else {
            return null;
        }
    }

    /**
     * Returns null when no cutout or vendor notch is found. Below P, an EMUI or Oppo result is
     * returned as soon as it is non-null, including "". Otherwise the MIUI result, possibly null,
     * is what the caller gets.
     */
    public static String getScreenSafeArea(Activity activity) {
        String result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout == null) {
                return null;
            } else {
                // The safe insets are already in pixels, so they pass straight through; a top of
                // 80 gives {"left":0,"right":0,"top":80,"bottom":0}.
                int left = displayCutout.getSafeInsetLeft();
                int right = displayCutout.getSafeInsetRight();
                int top = displayCutout.getSafeInsetTop();
                int bottom = displayCutout.getSafeInsetBottom();
                return makeSafeArea(left, right, top, bottom);
            }
        } else {
            if (Rom.isEmui()) {
                result = getHuaweiScreenSafeArea(activity);
                if (result != null) return result;
            }

            if (Rom.isOppo()) {
                result = getOppoScreenSafeArea(activity);
                if (result != null) return result;
            }

            //vivo官方Rom判断的工具
            Rom.isVivo();
            if (Rom.isMiui()) {
                result = getXiaomiScreenSafeArea(activity);
            }
        }
        return result;
    }

    /**
     * Finds an isFeatureSupport method on the vendor class by name and queries two feature flags
     * with it. Unlike the other vendor routines, finding no notch returns "" rather than null.
     * Only a missing class returns null.
     */
    static String getVivoScreenSafeArea(Context context) {
        boolean hasNotchInScreen = false;
        boolean hasNotchAtVoom = false;

        // 检测 刘海屏
        try {
            Class<?> FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method[] methods = FtFeature.getDeclaredMethods();
            Method method = null;

            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    method = methods[i];
                    if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                        hasNotchInScreen = (boolean) method.invoke(FtFeature, 0x00000020);
                        hasNotchAtVoom = (boolean) method.invoke(FtFeature, 0x00000008);
                        break;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            // do nothing
        }

        if (hasNotchInScreen || hasNotchAtVoom) {
            int notchHeight;
            if (hasNotchInScreen) {
                // The heights are in dp and are converted to pixels below. For example, at density
                // 3.0 the value 27 becomes 81 px.
                notchHeight = 27;
            } else {
                notchHeight = 24;
            }

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // The cast truncates, so 24 dp at density 2.75 gives 66 px.
            notchHeight = (int) (notchHeight * dm.density);
            return makeSafeAreaWithNotchSize(notchHeight, notchHeight);
        } else {
            return "";
        }
    }

    /**
     * Reads a system property through the hidden SystemProperties class and checks the global
     * force_black setting. A missing class returns null and other failures return "". A device
     * without the notch property returns null, and force_black set to 1 returns "".
     */
    static String getXiaomiScreenSafeArea(Context context) {
        boolean hasNotchInScreen = false;
        boolean forceBlack = false;
        try {
            @SuppressLint("PrivateApi") Class<?> SystemProperties = Class.forName("android.os.SystemProperties");

            // 得到SystemProperties的method
            Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);
            if (getInt == null) {
                return null;
            }

            // 传参数并调用Method
            hasNotchInScreen = ((int) getInt.invoke(null, "ro.miui.notch", 0)) == 1;

            // 检测是否开启“隐藏屏幕刘海”
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                forceBlack = Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 1;
            }
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            return "";
        }
        if (!hasNotchInScreen) {
            return null;
        }
        if (forceBlack) {
            return "";
        }
        try {
            // The notch height comes from the framework dimen resource; a missing resource (id 0)
            // yields "".
            int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0) {
                int notchStatusHeight = context.getResources().getDimensionPixelSize(resourceId);
                return makeSafeAreaWithNotchSize(notchStatusHeight, 0);
            } else {
                return "";
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            return "";
        }
    }

    /**
     * Only notchStatusHeight is used, as the top inset; the second argument has no effect on the
     * output.
     */
    static String makeSafeAreaWithNotchSize(int notchStatusHeight, int notchBottomHeight) {
        return makeSafeArea(0, 0, notchStatusHeight, 0);
    }
    /**
     * Insets are written in a fixed key order. Any exception from put is swallowed, so the caller
     * always gets a JSON string, at worst "{}".
     */
    static String makeSafeArea(int left, int right, int top, int bottom) {
        JSONObject object = new JSONObject();
        try {
            object.put("left", left);
            object.put("right", right);
            object.put("top", top);
            object.put("bottom", bottom);
        } catch (Exception e) {
        }
        return object.toString();
    }
}
