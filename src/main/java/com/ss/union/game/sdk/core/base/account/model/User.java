/*
 * Maps a server user object to fields and back using the same four keys. A User written by toJson
 * and read by fromJson keeps its values, except that a null string comes back as "".
 */
package com.ss.union.game.sdk.core.base.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in account as the account server returns it.
 */
public class User {
    public long userId;
    public String token;
    public String mobile;
    public String loginType;

    public static User fromJson(JSONObject json) {
        User user = new User();
        // The opt getters do not throw: a missing key gives 0 for user_id and "" for the strings.
        user.userId = json.optLong("user_id");
        user.token = json.optString("token");
        user.mobile = json.optString("mobile");
        user.loginType = json.optString("login_type");
        return user;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("user_id", userId).put("token", token).put("mobile", mobile).put("login_type", loginType);
    }
}
