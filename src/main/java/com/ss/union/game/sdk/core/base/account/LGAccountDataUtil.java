/*
 * Keeps the current login in a static field for this process, and writes the guest account to
 * lg_visitor_user.json in the app's external files directory so it outlives the process.
 * saveLoginUser is the single entry point: it always sets the field and writes the file only for a
 * guest. The file holds {"tokenValid": ..., "user": {...}} as User.toJson builds it, and
 * readUserDataFromSD parses that same shape back.
 */
package com.ss.union.game.sdk.core.base.account;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.account.constant.LGAccountConstant;
import com.ss.union.game.sdk.core.base.account.model.User;
import com.ss.union.game.sdk.core.base.account.model.VisitorUser;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * The logged-in user of this run, and the guest record kept as a JSON file on external storage.
 */
public class LGAccountDataUtil {
    /**
     * Null until saveLoginUser runs; nothing in this class sets it back to null.
     */
    private static User loginUser;

    private static File visitorFile(Context context) {
        return new File(context.getExternalFilesDir(null), "lg_visitor_user.json");
    }

    /**
     * Returns null when the record is absent or unreadable.
     */
    public static VisitorUser readUserDataFromSD(Context context) {
        try (InputStream in = new FileInputStream(visitorFile(context))) {
            // Both keys are required: a missing "user" or "tokenValid" throws, and the method
            // returns null.
            JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return new VisitorUser(User.fromJson(json.getJSONObject("user")), json.getBoolean("tokenValid"));
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveUserData2SD(Context context, VisitorUser visitorUser) {
        try {
            // Any failure, from building the JSON to writing the file, is only logged, so callers
            // cannot tell whether the record was saved.
            JSONObject json = new JSONObject().put("tokenValid", visitorUser.tokenValid).put("user", visitorUser.user.toJson());
            // FileOutputStream replaces any earlier record instead of appending to it.
            try (OutputStream out = new FileOutputStream(visitorFile(context))) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            LogUtils.log("saveUserData2SD failed: " + e);
        }
    }

    /**
     * Records a successful login. A guest is also saved with tokenValid true, so the next guest
     * login takes the token path.
     */
    public static void saveLoginUser(User user) {
        loginUser = user;
        // Compares the constant "guest" with the server's login_type, so a null loginType simply
        // counts as not a guest.
        if (LGAccountConstant.LoginType.LOGIN_TYPE_GUEST.getName().equals(user.loginType)) {
            saveUserData2SD(GlobalApplicationUtils.getContext(), new VisitorUser(user, true));
        }
    }

    public static User getLoginUser() {
        return loginUser;
    }

    public static boolean isLogined() {
        return loginUser != null;
    }

    public static String getLoginType() {
        // Gives an empty string, not null, when nobody is logged in.
        return loginUser == null ? "" : loginUser.loginType;
    }

    /**
     * Keeps the first three and the last four digits, e.g. "13812345678" gives "138****5678".
     */
    public static String getMobileWithRegular(String mobile) {
        // The whole string must be at least eight digits. Anything else, e.g. "12345" or
        // "+8613812345678", comes back unchanged.
        return mobile.replaceAll("^(\\d{3})\\d+(\\d{4})$", "$1****$2");
    }
}
