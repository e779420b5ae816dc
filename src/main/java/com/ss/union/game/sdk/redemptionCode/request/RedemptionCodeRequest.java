/*
 * Posts a redemption code together with the current login token to /redeem/confirm or
 * /redeem/inquire through AccountRequests.request. The reply goes to the matching callback on the
 * main thread.
 */
package com.ss.union.game.sdk.redemptionCode.request;

import com.ss.union.game.sdk.account.request.AccountRequests;
import com.ss.union.game.sdk.core.base.account.LGAccountDataUtil;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeConfirmCallback;
import com.ss.union.game.sdk.redemptionCode.callback.LGRedemptionCodeInquireCallback;

import org.json.JSONObject;

/**
 * Redemption code requests to the account server, for the logged-in user.
 */
public class RedemptionCodeRequest {
    private static JSONObject body(String code) {
        // Requires a logged-in user: getLoginUser() is dereferenced directly, so with nobody
        // logged in this throws before any request is sent.
        return AccountRequests.params("token", LGAccountDataUtil.getLoginUser().token, "code", code);
    }

    public static void confirm(String code, final LGRedemptionCodeConfirmCallback callback) {
        AccountRequests.request("/redeem/confirm", body(code), new AccountRequests.ResponseCallback() {
            @Override
            public void onResponse(int code, String message, JSONObject data) {
                // Unlike userRequest, no data object is needed here: code 0 alone is success and
                // its message is passed on. A network failure arrives as -1.
                if (code == 0) {
                    callback.onSuccess(message);
                } else {
                    callback.onFail(code, message);
                }
            }
        });
    }

    public static void inquire(String code, final LGRedemptionCodeInquireCallback callback) {
        AccountRequests.request("/redeem/inquire", body(code), new AccountRequests.ResponseCallback() {
            @Override
            public void onResponse(int code, String message, JSONObject data) {
                if (code == 0) {
                    callback.onSuccess(message);
                } else {
                    callback.onFail(code, message);
                }
            }
        });
    }
}
