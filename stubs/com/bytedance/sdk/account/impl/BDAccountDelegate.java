// Stand-in for the sign-in service: only what PhoneLoginPresenter calls.
// sendCode writes the code it "sends" to the log and keeps it for that number; a second send within
// 30 seconds fails with 1206 (too often). quickLogin takes only the kept code, once.
package com.bytedance.sdk.account.impl;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.bytedance.sdk.account.api.IBDAccountAPI;
import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.mobile.thread.call.QuickLoginCallback;
import com.bytedance.sdk.account.mobile.thread.call.SendCodeCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class BDAccountDelegate implements IBDAccountAPI {
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Long> sentAt = new HashMap<>();
    private static final Random random = new Random();

    public static IBDAccountAPI createBDAccountApi(Context context) {
        return new BDAccountDelegate();
    }

    @Override
    public void sendCode(String mobile, String captcha, int scene, SendCodeCallback callback) {
        Long last = sentAt.get(mobile);
        long now = SystemClock.elapsedRealtime();
        if (last != null && now - last < 30000) {
            callback.onError(new MobileApiResponse<>(), 1206);
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        sentAt.put(mobile, now);
        Log.i("BDAccount", "SMS to " + mobile + ": " + code);
        callback.onSuccess(new MobileApiResponse<>());
    }

    @Override
    public void quickLogin(String mobile, String code, String captcha, QuickLoginCallback callback) {
        if (code.equals(codes.get(mobile))) {
            codes.remove(mobile);
            callback.onSuccess(new MobileApiResponse<>());
        } else {
            MobileApiResponse response = new MobileApiResponse<>();
            response.errorMsg = "验证码错误";
            callback.onError(response, 1202);
        }
    }
}
