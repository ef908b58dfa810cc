// Part of the backend replacement (StubServer): the endpoints of login, register, password, WeChat/Weibo sign-in and the user profiles.
// Login and register hand out a session key (the account's sessionKey), which the live SDK's server (SdkApi) checks as the partner token.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static stubserver.StubServer.str;

public final class AccountApi {

    /** The users by userId, each with UserModel.BodyBean's field names; pwd is the MD5 the app sends. */
    public static final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** The verification code last sent to each mobile (no SMS here: read back by tests). */
    public static final Map<String, String> codes = new HashMap<>();
    /** The reports as sent ("objId " with its trailing space), with the reporter's userId. */
    public static final List<JsonObject> reports = new ArrayList<>();
    /** The pictures uploaded (uploadPic), by the URL handed back. */
    public static final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** The session keys handed out at login and register, with their userId (the partner token the live SDK's server checks). */
    static final Map<String, String> sessions = new HashMap<>();
    private static final Random random = new Random();

    private AccountApi() {
    }

    static void register(Map<String, StubServer.Handler> handlers) {
        handlers.put("login", AccountApi::login);
        handlers.put("getCode", AccountApi::getCode);
        handlers.put("register", AccountApi::registerUser);
        handlers.put("takeBack", AccountApi::takeBack);
        handlers.put("upUserInfo", AccountApi::upUserInfo);
        handlers.put("upPasswd", AccountApi::upPasswd);
        handlers.put("report", AccountApi::report);
        handlers.put("uploadPic", AccountApi::uploadPic);
    }

    /** Called on each server start with the data folder: clears what was kept, loads the data. */
    public static void reset(Path dataDir) {
        users.clear();
        codes.clear();
        reports.clear();
        uploads.clear();
        sessions.clear();
        try {
            String text = new String(Files.readAllBytes(dataDir.resolve("accountapi.json")), StandardCharsets.UTF_8);
            for (JsonElement e : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("users")) {
                users.put(str(e.getAsJsonObject(), "userId", ""), e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The userId a session key was handed out to, or null. */
    static String sessionUser(String key) {
        return key == null ? null : sessions.get(key);
    }

    // The user as login and register answer it: with a new session key (UserModel.BodyBean.sessionKey).
    private static JsonObject withSession(JsonObject user) {
        String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        sessions.put(key, str(user, "userId", ""));
        JsonObject out = user.deepCopy();
        out.addProperty("sessionKey", key);
        return out;
    }

    static JsonObject byField(String key, String value) {
        for (JsonObject user : users.values()) {
            if (!value.isEmpty() && value.equals(str(user, key, ""))) {
                return user;
            }
        }
        return null;
    }

    public static JsonObject byMobile(String mobile) {
        return byField("mobile", mobile);
    }

    /** The signed-in user the request's head names. */
    static JsonObject signedIn(JsonObject head) throws StubServer.ApiError {
        JsonObject user = users.get(str(head, "userId", "0"));
        if (user == null) {
            throw new StubServer.ApiError(401, "请先登录");
        }
        return user;
    }

    private static JsonObject newUser(String userName) {
        String id = String.valueOf(2001 + users.size());
        while (users.containsKey(id)) {
            id = String.valueOf(Long.parseLong(id) + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        user.addProperty("userName", userName);
        user.addProperty("nickName", userName);
        user.addProperty("regTime", String.valueOf(System.currentTimeMillis() / 1000));
        users.put(id, user);
        return user;
    }

    // Phone login checks the password; Weibo (microBlog) and WeChat (weichatId) sign-ins find or create their user.
    private static JsonElement login(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String mobile = str(body, "mobile", "");
        if (!mobile.isEmpty()) {
            JsonObject user = byMobile(mobile);
            if (user == null || !str(user, "pwd", "").equals(str(body, "password", ""))) {
                throw new StubServer.ApiError(1002, "手机号或密码错误");
            }
            return withSession(user);
        }
        String key = body.has("microBlog") ? "microBlog" : "weichatId";
        String third = str(body, key, "");
        if (third.isEmpty()) {
            throw new StubServer.ApiError(1001, "请输入手机号");
        }
        JsonObject user = byField(key, third);
        if (user == null) {
            user = newUser(str(body, "userName", ""));
            user.addProperty(key, third);
            user.addProperty("headPic", str(body, "headPic", ""));
            user.addProperty("sex", str(body, "sex", ""));
        }
        return withSession(user);
    }

    private static JsonElement getCode(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String mobile = str(body, "mobile", "");
        if (!mobile.matches("1[0-9]{10}")) {
            throw new StubServer.ApiError(1001, "请输入正确的手机号");
        }
        codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
        return new JsonObject();
    }

    private static void checkCode(String mobile, JsonObject body, String key) throws StubServer.ApiError {
        String code = codes.get(mobile);
        if (code == null || !code.equals(str(body, key, "").trim())) {
            throw new StubServer.ApiError(1003, "验证码错误");
        }
        codes.remove(mobile);
    }

    private static JsonElement registerUser(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String mobile = str(body, "mobile", "");
        checkCode(mobile, body, "verification");
        if (byMobile(mobile) != null) {
            throw new StubServer.ApiError(1004, "该手机号已注册");
        }
        JsonObject user = newUser(str(body, "userName", ""));
        user.addProperty("mobile", mobile);
        user.addProperty("pwd", str(body, "password", ""));
        user.addProperty("invite", str(body, "invite", ""));
        return withSession(user);
    }

    private static JsonElement takeBack(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String mobile = str(body, "mobile", "");
        checkCode(mobile, body, "verification");
        JsonObject user = byMobile(mobile);
        if (user == null) {
            throw new StubServer.ApiError(1005, "该手机号未注册");
        }
        user.addProperty("pwd", str(body, "password", ""));
        return new JsonObject();
    }

    // Keeps the profile the app sends (a clone of its account); id, password and sign-up time stay the server's.
    // A new mobile needs the code sent to it.
    private static JsonElement upUserInfo(JsonObject head, JsonObject body) throws StubServer.ApiError {
        JsonObject user = signedIn(head);
        String mobile = str(body, "mobile", "");
        if (!mobile.isEmpty() && !mobile.equals(str(user, "mobile", ""))) {
            checkCode(mobile, body, "vCode");
        }
        JsonObject kept = body.deepCopy();
        kept.remove("vCode");
        kept.remove("isThirdLogin");
        kept.remove("sessionKey");
        for (String key : new String[]{"userId", "pwd", "regTime"}) {
            kept.add(key, user.get(key));
        }
        users.put(str(user, "userId", ""), kept);
        return kept.deepCopy();
    }

    private static JsonElement upPasswd(JsonObject head, JsonObject body) throws StubServer.ApiError {
        JsonObject user = signedIn(head);
        if (!str(user, "pwd", "").equals(str(body, "oldPasswd", ""))) {
            throw new StubServer.ApiError(1006, "原密码错误");
        }
        user.addProperty("pwd", str(body, "newPasswd", ""));
        return new JsonObject();
    }

    private static JsonElement report(JsonObject head, JsonObject body) throws StubServer.ApiError {
        JsonObject reporter = signedIn(head);
        if (!users.containsKey(str(body, "objId ", ""))) {
            throw new StubServer.ApiError(1007, "举报对象不存在");
        }
        JsonObject kept = body.deepCopy();
        kept.addProperty("userId", str(reporter, "userId", ""));
        reports.add(kept);
        return new JsonObject();
    }

    // A picture of the user's (columnId 99 avatar, 98 photos): kept, and its URL handed back as picurl.
    private static JsonElement uploadPic(JsonObject head, JsonObject body) throws StubServer.ApiError {
        String userId = str(body, "userId", "");
        byte[] picture = Base64.getMimeDecoder().decode(str(body, "picData", ""));
        if (!users.containsKey(userId) || picture.length == 0) {
            throw new StubServer.ApiError(1008, "上传失败");
        }
        String url = "http://img.example/upload/" + userId + "-" + str(body, "columnId", "") + "-" + (uploads.size() + 1)
                + "." + str(body, "picType", "jpg");
        uploads.put(url, picture);
        JsonObject out = new JsonObject();
        out.addProperty("picurl", url);
        return out;
    }
}
