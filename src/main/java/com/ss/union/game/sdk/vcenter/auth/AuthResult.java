/*
 * Turns the game center's authorization string into a holder for its openId, which
 * AccountCallback.login sends to the server.
 */
package com.ss.union.game.sdk.vcenter.auth;

import com.ss.union.game.sdk.core.vapp.VLog;

import org.json.JSONObject;

/**
 * The game center's authorization, e.g. {"open_id": "..."}.
 */
public class AuthResult {
    public String openId;

    /**
     * Unreadable data gives an AuthResult without an openId, which the server refuses.
     */
    public static AuthResult parse(String authData) {
        AuthResult result = new AuthResult();
        try {
            // A missing key gives null rather than an empty string, because null is the fallback
            // passed to optString.
            result.openId = new JSONObject(authData).optString("open_id", null);
        } catch (Exception e) {
            VLog.Account.d("授权数据无法解析: " + authData);
        }
        return result;
    }
}
