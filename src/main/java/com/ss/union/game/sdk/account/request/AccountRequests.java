/*
 * Sends account calls to the server named by the LG_ACCOUNT_SERVER meta-data. request starts a new
 * thread per call, posts the JSON body, parses the reply and hands the outcome to the main looper.
 * userRequest sits on top of it and turns a reply into a User or a failure for the login calls,
 * and params builds their bodies. Whatever goes wrong, the callback still runs once on the main
 * thread.
 */
package com.ss.union.game.sdk.account.request;

import android.os.Handler;
import android.os.Looper;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Requests to the account server: JSON over HTTP, sent off the main thread and answered on it.
 * The server answers {"code": ..., "message": ..., "data": ...}, code 0 meaning success.
 */
public class AccountRequests {
    public interface ResponseCallback {
        void onResponse(int code, String message, JSONObject data);
    }

    /**
     * Bound to the main looper when the class loads, so every callback runs on the main thread
     * whichever thread called request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A failed connection or an unreadable answer gives code -1 with the lg_net_work_error text.
     */
    public static void request(final String path, final JSONObject body, final ResponseCallback callback) {
        // The server base is read from meta-data on every call. path, which here always starts
        // with "/", is appended to it unchanged.
        final String url = ConfigManager.AppConfig.accountServer() + path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // These start as the failure answer. code changes only once the reply's code has
                // been read, so an exception before that leaves -1.
                int code = -1;
                String message = null;
                JSONObject data = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // The connection waits at most 5 s and each read at most 10 s. A timeout
                    // throws and so becomes code -1.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    // Closing the output stream ends the body before the reply is read.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // getInputStream throws for an HTTP error status, so a 4xx or 5xx reply also
                    // ends as -1 instead of being parsed.
                    try (InputStream in = conn.getInputStream()) {
                        // The \A delimiter makes next() return the whole stream as one token, so
                        // an empty body throws and gives -1. A reply without an int code also
                        // throws, while a missing message gives "" and a missing data gives null.
                        JSONObject response = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                        code = response.getInt("code");
                        message = response.optString("message");
                        data = response.optJSONObject("data");
                    }
                } catch (Exception e) {
                    LogUtils.log("AccountRequests", path + " failed: " + e);
                    message = ResourceUtils.getString("lg_net_work_error", "网络请求失败，请重试");
                }
                // Copied to finals so the posted Runnable can read them.
                final int resultCode = code;
                final String resultMessage = message;
                final JSONObject resultData = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(resultCode, resultMessage, resultData);
                    }
                });
            }
        }).start();
    }

    /**
     * A JSON body from key, value pairs. A null value leaves its key out.
     */
    public static JSONObject params(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // Steps by two, with keys at even positions and values at odd ones, e.g.
            // params("mobile", m, "code", c) gives {"mobile": m, "code": c}. With an odd count the
            // last key has no value, the loop stops there and the pairs before it are kept.
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
        }
        return json;
    }

    private static void userRequest(String path, JSONObject body, final AccountRequestCallback callback) {
        request(path, body, new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, JSONObject data) {
                // Code 0 alone is not success: without a data object the call fails, and onFailure
                // receives code 0.
                if (code == 0 && data != null) {
                    callback.onSuccess(User.fromJson(data));
                } else {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    public static void guestLogin(AccountRequestCallback callback) {
        // Identifies the guest by the device's ANDROID_ID from AppLogManager.
        userRequest("/account/guest_login", params("did", AppLogManager.getInstance().getDid()), callback);
    }

    public static void tokenLogin(String token, AccountRequestCallback callback) {
        userRequest("/account/token_login", params("token", token), callback);
    }

    public static void loginByType(int loginType, LGAccountConstant.LoginType type, AccountRequestCallback callback) {
        // Sends both the int loginType and the LoginType name, such as "guest" or "cloud_phone",
        // together with the device id.
        userRequest("/account/login_by_type", params("login_type", loginType, "type", type.getName(),
                "did", AppLogManager.getInstance().getDid()), callback);
    }

    public static void smsCodeLogin(String mobile, String code, int loginType, AccountRequestCallback callback) {
        userRequest("/account/sms_code_login", params("mobile", mobile, "code", code, "login_type", loginType), callback);
    }

    /**
     * The game center's authorization: type 1 logs in, type 2 binds it to the logged-in user.
     */
    public static void authLogin(String openId, int type, AccountRequestCallback callback) {
        User user = LGAccountDataUtil.getLoginUser();
        // Binding needs the current token. With nobody logged in, the token key is left out of the
        // body.
        userRequest("/account/auth_login", params("open_id", openId, "type", type,
                "token", user == null ? null : user.token), callback);
    }
}
