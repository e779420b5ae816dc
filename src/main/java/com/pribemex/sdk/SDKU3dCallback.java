/*
 * Sends SDK events to Unity as JSON of the form {"callbackType":..., "code":..., "data":...}. The
 * message goes through UnitySendMessage to the SDKMessageReceiver object's OnGameSDKCallback
 * method. For example, callback("log", 0, "callback text: hi") sends
 * {"callbackType":"log","code":0,"data":"callback text: hi"}. The data may be a string or a
 * JSONObject, which is nested rather than quoted, and any failure is caught and printed.
 */
package com.pribemex.sdk;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class SDKU3dCallback {
    public static final String CALLBACKTYPE_INIT = "OnSDKInit";
    public static final String CALLBACKTYPE_LOGIN = "OnSDKLogin";

    public static final String CALLBACKTYPE_PAY = "OnSDKPay";
    public static final String CALLBACKTYPE_PAY_CANCEL = "OnSDKPayCancel";
    public static final String CALLBACKTYPE_PAY_FAIL = "OnSDKPayFail";
    public static final String CALLBACKTYPE_PAY_FINISHED = "OnSDKPayFinished";
    public static final String CALLBACKTYPE_PAY_SUCCESS = "OnSDKPaySuccess";

    public static final String CALLBACKTYPE_LOGOUT = "OnSDKLogout";
    public static final String CALLBACKTYPE_EXITSDK = "OnSDKExit";
    private static final String U3dResponseObjectName = "SDKMessageReceiver";
    private static final String U3dResponseFuncName = "OnGameSDKCallback";
    /**
     * The result codes the Unity side receives in the "code" field; this code uses CODE_SUCCESS,
     * CODE_NOTHANDLED and CODE_ERROR.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = -1;
    public static final int CODE_CANCEL = 1;
    public static final int CODE_NOTHANDLED = 2;
    public static final int CODE_ERROR = 4;
    private static String tag = "SDKGameSdk";

    public static void callback(String callbackType, int code, Object data) {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("callbackType", callbackType);
            jObj.put("code", code);
            // With null data, org.json omits the key, so the message carries only callbackType and
            // code.
            jObj.put("data", data);
            unity3dSendMessage(jObj.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            e.getMessage();
        }
    }

    public static void unity3dSendMessage(String str) {
        UnityPlayer.UnitySendMessage(U3dResponseObjectName, U3dResponseFuncName, str);
    }
}
