// Stand-in for the game's account server: JSON over HTTP on loopback, with users, game-center bindings
// and redemption codes in memory. Tests and examples start it in-process.
package com.pribemex.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AccountServer {
    private static final Map<String, String> REWARDS = Map.of("GIFT888", "金币x888", "VIP2026", "VIP体验卡");
    private static HttpServer server;
    private static final Map<String, JSONObject> usersByToken = new HashMap<>();
    private static final Map<String, JSONObject> usersByKey = new HashMap<>();
    private static final Set<String> redeemed = new HashSet<>();
    private static long nextUserId = 10000;

    public static synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] answer;
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                answer = handle(exchange.getRequestURI().getPath(), new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                answer = ("{\"code\":400,\"message\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
    }

    private static JSONObject newUser(String loginType) throws JSONException {
        JSONObject user = new JSONObject().put("user_id", nextUserId++).put("token", UUID.randomUUID().toString())
                .put("login_type", loginType);
        usersByToken.put(user.getString("token"), user);
        return user;
    }

    /** The user kept under key, made the first time. */
    private static JSONObject userFor(String key, String loginType) throws JSONException {
        JSONObject user = usersByKey.get(key);
        if (user == null) {
            user = newUser(loginType);
            usersByKey.put(key, user);
        }
        return user;
    }

    private static JSONObject answer(int code, String message, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put("data", data);
    }

    private static synchronized JSONObject handle(String path, JSONObject request) throws JSONException {
        JSONObject user = usersByToken.get(request.optString("token"));
        String openId = request.optString("open_id");
        String code = request.optString("code");
        switch (path) {
            case "/account/guest_login":
                return answer(0, "success", newUser("guest"));
            case "/account/token_login":
                return user == null ? answer(10001, "token无效", null) : answer(0, "success", user);
            case "/account/login_by_type":
                return answer(0, "success", userFor(request.getString("type") + ":" + request.optString("did"), request.getString("type")));
            case "/account/sms_code_login":
                if (!code.matches("\\d{6}")) return answer(1202, "验证码错误", null);
                return answer(0, "success", userFor("mobile:" + request.getString("mobile"), "cloud_phone"));
            case "/account/auth_login":
                if (openId.isEmpty()) return answer(20001, "授权信息无效", null);
                if (request.getInt("type") != 2) return answer(0, "success", userFor("open_id:" + openId, "game_center"));
                if (user == null) return answer(10001, "token无效", null);
                JSONObject bound = usersByKey.putIfAbsent("open_id:" + openId, user);
                if (bound != null && bound != user) return answer(20002, "该游戏中心账号已绑定其他用户", null);
                return answer(0, "success", user);
            case "/redeem/inquire":
            case "/redeem/confirm":
                if (user == null) return answer(10001, "token无效", null);
                if (!REWARDS.containsKey(code)) return answer(40001, "兑换码不存在", null);
                String use = user.getLong("user_id") + ":" + code;
                if (redeemed.contains(use)) return answer(40002, "兑换码已使用", null);
                if (path.equals("/redeem/inquire")) return answer(0, "可兑换：" + REWARDS.get(code), null);
                redeemed.add(use);
                return answer(0, "兑换成功：" + REWARDS.get(code), null);
            default:
                return answer(404, "unknown path " + path, null);
        }
    }
}
