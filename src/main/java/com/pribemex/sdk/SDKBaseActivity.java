/*
 * Unity's main activity extended with native helpers that the game calls by name. callSDKFunction
 * resolves a target class once: the class named by the application meta-data SDK_CLASS_NAME, or
 * this class itself. It then invokes the requested method by reflection and returns the result as
 * a string. Failures and unhandled names are pushed back to Unity through SDKU3dCallback with an
 * error or not-handled code. The lifecycle overrides start the runtime permission check on
 * creation and reapply immersive full-screen flags on create, resume and focus gain.
 */
package com.pribemex.sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class SDKBaseActivity extends UnityPlayerActivity {
    public static final String className = "com.pribemex.sdk.SDKBaseActivity";
    public static final String tag = "PribemexLog";
    /**
     * Filled lazily by the first callSDKFunction and kept for the life of the process. If the
     * class lookup throws, sdkClass stays null and the next call tries again.
     */
    static String sdkClassName;
    static Class<?> sdkClass;
    /**
     * Expects JSON such as {"url":"..."} and starts an intent that carries only data, no explicit
     * action. Returns "true" only if startActivity did not throw; bad JSON or a failed launch both
     * give "false".
     */
    public String openUrl(String jsonText) {
        boolean openResult = false;
        try {
            JSONObject jObj = new JSONObject(jsonText);
            String openUrl = jObj.getString("url");
            Intent intent = new Intent();
            intent.setData(Uri.parse(openUrl));
            try {
                UnityPlayer.currentActivity.startActivity(intent);
                openResult = true;
            } catch (Exception e) {
                openResult = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(openResult);
    }

    /**
     * Takes the first launcher activity the package manager lists for this package. Returns ""
     * when none is found or the query fails, and failures are also reported to Unity.
     */
    public static String getAppLauncherActivityClassName() {
        String result = "";
        try {
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN);
            resolveIntent.setPackage(UnityPlayer.currentActivity.getPackageName());
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            List<ResolveInfo> apps = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(resolveIntent, 0);
            ResolveInfo ri = null;
            if (apps != null && apps.size() >= 1) {
                ri = apps.iterator().next();
                result = ri.activityInfo.name;
            }
        } catch (Exception e) {
            OnFunctionError("getAppLauncherActivityClassName", "getAppLauncherActivityClassName error", e);
        }
        return result;
    }

    public static float getBatteryLevel() {
        float level = 0.5f;
        try {
            // Registering a null receiver just returns the sticky battery broadcast without
            // subscribing.
            Intent batteryIntent = UnityPlayer.currentActivity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int rawlevel = batteryIntent.getIntExtra("level", -1);
            int scale = batteryIntent.getIntExtra("scale", -1);

            // For example, level 45 and scale 100 give 0.45. If both extras are missing, -1/-1
            // gives 1.0. Only an exception, such as a null intent, keeps the 0.5 default.
            level = ((float)rawlevel) / scale;
        } catch (Exception e) {
            OnFunctionError("getBatteryLevel", "getBatteryLevel error", e);
        }
        return level;
    }

    public static String getBundleIdentifier() {
        SDKPlayerSettingsInfo playerSettings = new SDKPlayerSettingsInfo();
        return playerSettings.getBundleIdentifier();
    }

    public static String getBundleVersion() {
        SDKPlayerSettingsInfo playerSettings = new SDKPlayerSettingsInfo();
        return playerSettings.getBundleVersion();
    }

    public static String getBundleVersionCode() {
        SDKPlayerSettingsInfo playerSettings = new SDKPlayerSettingsInfo();
        return playerSettings.getBundleVersionCode();
    }

    public static String getDeviceID() {
        // Returns the secure setting android_id as a string, read from the current Unity activity.
        return Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), "android_id");
    }

    /**
     * Joins each requested permission with a leading "+", e.g. A and B give "Permission is: +A+B".
     * A null permission array throws inside the try; the error is reported to Unity and the prefix
     * is returned with an empty list.
     */
    public static String getPermissions() {
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        String packageName = UnityPlayer.currentActivity.getPackageName();

        String result = "";
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = pi.requestedPermissions;

            for (String permission : requestedPermissions) {
                result = String.format("%s+%s",result, permission);
            }
        } catch (Exception e) {
            OnFunctionError("getPermissions", null, e);
        }
        return "Permission is: " + result;
    }

    public static String getSdkClassName() {
        // Returns null when the application meta-data has no SDK_CLASS_NAME, which makes
        // callSDKFunction fall back to this class.
        return SDKUtils.getMetaDataStringApplication(UnityPlayer.currentActivity, "SDK_CLASS_NAME", null);
    }

    public static String getShortBundleVersion() {
        SDKPlayerSettingsInfo playerSettings = new SDKPlayerSettingsInfo();
        return playerSettings.getShortBundleVersion();
    }

    /**
     * Opens this app's system details screen, where the user can change notification settings.
     * Before Gingerbread it targets the legacy settings component. If the first launch throws, it
     * retries with the standard details action and without the new-task flag.
     */
    public void jumoToOpenPushNotification(){
        String pkg ;
        String cls ;
        try {
            Intent intent = new Intent();
            PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null));
            } else  {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pkg = "com.android.settings";
                cls = pkg + ".InstalledAppDetails";
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName(pkg, cls);
                intent.putExtra("com.android.settings.ApplicationPkgName", UnityPlayer.currentActivity.getPackageName());
            }
            UnityPlayer.currentActivity.startActivity(intent);
        }catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null));
            UnityPlayer.currentActivity.startActivity(intent);
        }
    }

    /**
     * Only the boolean from NotificationManagerCompat reaches the caller; the text assembled
     * inside the if is not returned or sent.
     */
    public boolean isPushNotificationOpen() {
        boolean result = NotificationManagerCompat.from(UnityPlayer.currentActivity).areNotificationsEnabled();
        if(result) {
            String str = "通知权限已经被打开\n";
            String currentInfo = str + "手机型号:" + Build.MODEL  + "\nSDK版本:" + Build.VERSION.SDK
                    + "\n系统版本:" + Build.VERSION.RELEASE + "\n软件包名:" + UnityPlayer.currentActivity.getPackageName();
        }

        return result;
    }
    /**
     * Looks for a public method named functionName that takes one String and invokes it on a fresh
     * no-arg instance with strParams. Failing that, it tries a parameterless method of the same
     * name. If neither exists, Unity gets CODE_NOTHANDLED and the result is null. For example,
     * "getBundleVersion" on this class has no String overload, so getBundleVersion() runs and its
     * string is returned. A null or void result returns null, and any other exception is reported
     * as CODE_ERROR.
     */
    public static String callSDKFunction(String functionName, String strParams) {
        String result = null;
        try {
            if(sdkClass == null) {
                sdkClassName = getSdkClassName();
                sdkClass = Class.forName(sdkClassName != null ? sdkClassName : className);
            }
            Object funcResult = null;
            try {
                Method act = sdkClass.getMethod(functionName, String.class);
                // A new instance is created on every call, so instance fields of the target class
                // do not persist between calls.
                funcResult = act.invoke(sdkClass.newInstance(), strParams);
            } catch (NoSuchMethodException e) {
                try {
                    // 调用无写过参数的方法
                    Method act = sdkClass.getMethod(functionName);
                    funcResult = act.invoke(sdkClass.newInstance());
                } catch (NoSuchMethodException e2) {
                    OnFunctionNotHandled(functionName);
                }
            }
            if (funcResult != null) {
                result = funcResult.toString();
            }
        } catch (Exception e) {
            OnFunctionError(functionName, (sdkClassName != null ? sdkClassName : className) + "  :Call Function error :  \n" + e.getMessage(), e);
        }
        return result;
    }

    private static void OnFunctionNotHandled(String functionName) {
        // The data sent is {"funcName":"<name>"}, which tells Unity the name was not found.
        SDKU3dCallback.callback(functionName, SDKU3dCallback.CODE_NOTHANDLED, GenerateSimpleJson("funcName", functionName));
    }

    /**
     * Sends CODE_ERROR with {"error": msg}. A null msg is replaced by e.getMessage(), so e must then
     * not be null.
     */
    protected static void OnFunctionError(String functionName, String msg, Exception e) {
        if(msg == null) { msg =  e.getMessage(); }
        SDKU3dCallback.callback(functionName, SDKU3dCallback.CODE_ERROR, GenerateSimpleJson("error", msg));
    }

    /**
     * Builds a one-key JSON object. With a null value, org.json's put leaves the key out, so a
     * null error message arrives in Unity as {}.
     */
    protected static JSONObject GenerateSimpleJson(String key, String value) {
        JSONObject jObj = new JSONObject();
        try {
            jObj.put(key, value);
        } catch (Exception e) {
        }
        return jObj;
    }

    public static void copyTextToClipboard(final String text) {
        // Posted to the UI thread because the call can arrive from Unity's thread; the clip is
        // plain text labelled "code".
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("code", text);
                cmb.setPrimaryClip(clipData);
            }
        });
    }

    public static String log(String text) {
        // Sends the text back to Unity as a plain string with CODE_SUCCESS, prefixed with
        // "callback text: ", and also returns it unchanged.
        SDKU3dCallback.callback("log", SDKU3dCallback.CODE_SUCCESS,"callback text: "+ text);
        return text;
    }
    /**
     * Parses JSON with url, optional appInfo, extraData and requestID, then launches the url
     * intent for a result. Missing url makes getString throw; the exception is caught and nothing
     * is launched.
     */
    public void jumpToApp(String jsonStr){
        boolean canJump = true;
        try {
            JSONObject jObj = new JSONObject(jsonStr);
            String appName = jObj.optString("appInfo");
            //mmy需要检查其meta-data中的isSupportShare
            if (appName.equals("mmy")) {
                try {
                    ApplicationInfo appInfo = UnityPlayer.currentActivity.getPackageManager().
                            getApplicationInfo("com.playgame.havefun",
                            PackageManager.GET_META_DATA);
                    Bundle bundle = appInfo.metaData;
                    canJump = bundle.getBoolean("isSupportShare", false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(canJump)
            {
                String openUrl = jObj.getString("url");

                Intent intent = new Intent();
                intent.setData(Uri.parse(openUrl));
                JSONObject extraDataJson = jObj.optJSONObject("extraData");
                if (extraDataJson != null)
                {
                    // optString yields "" for absent keys, and addExtraDataToIntent skips empty
                    // values, so only present extras are attached.
                    addExtraDataToIntent(intent, "content", extraDataJson.optString("content"));
                    addExtraDataToIntent(intent, "keyContent", extraDataJson.optString("keyContent"));
                    addExtraDataToIntent(intent, "postInfo", extraDataJson.optString("postInfo"));
                    addExtraDataToIntent(intent, "path", extraDataJson.optString("path"));
                    addExtraDataToIntent(intent, "gamePkgName", extraDataJson.optString("gamePkgName"));
                }
                int requestCode = jObj.optInt("requestID");

                try {
                    // A non-zero requestID selects request code 2000 and zero or absent selects 1;
                    // the requestID value itself is not passed on.
                    if (requestCode != 0) {
                        UnityPlayer.currentActivity.startActivityForResult(intent, 2000);
                    } else {
                        UnityPlayer.currentActivity.startActivityForResult(intent, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addExtraDataToIntent(Intent intent, String key , String value)
    {
        // Values here come from optString and are never null, so isEmpty is enough to skip absent
        // fields.
        if(key.isEmpty() || value.isEmpty()){
            return;
        }
        intent.putExtra(key, value);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs the runtime permission check once per creation, before immersive mode is applied.
        SDKPermissionFragment.checkPermissions(this);
        SDKUtils.goImmersive(UnityPlayer.currentActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        SDKUtils.goImmersive(UnityPlayer.currentActivity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the flags whenever focus returns, since dialogs or system overlays can bring
        // the bars back while the window is unfocused.
        if (hasFocus) {
            SDKUtils.goImmersive(UnityPlayer.currentActivity);
        }
    }
}
