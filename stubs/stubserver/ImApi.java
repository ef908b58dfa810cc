// Replacement for the IM server (JMessage), reached at HOST through the stub server as the HTTP
// proxy; the client's RequestTask posts {username, token, ...} to http://HOST/v1/<op> and gets
// {code, message, body, events}. It keeps users (password, profile), session tokens, friends,
// invitations and messages; what happens to a user (an invitation, an acceptance, a message) waits
// in their events until their next request. Codes: 801003 no such user, 801004 wrong password,
// 898001 user exists, 898002 target user doesn't exist, 800012 not logged in, 805002 already
// friends, 805003 no invitation from that user, 805004 not friends, 899001 no such operation.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubserver.StubServer.str;

public final class ImApi {
    static final String HOST = "im.example";

    public static final class User {
        final long uid;
        final String name;
        public String password;
        final JsonObject profile = new JsonObject();
        public final Set<String> friends = new LinkedHashSet<>();
        public final Set<String> invitedBy = new LinkedHashSet<>();
        final List<JsonObject> events = new ArrayList<>();

        User(long uid, String name, String password, String appKey) {
            this.uid = uid;
            this.name = name;
            this.password = password;
            profile.addProperty("uid", uid);
            profile.addProperty("username", name);
            profile.addProperty("appkey", appKey);
            profile.addProperty("gender", "unknown");
            profile.addProperty("birthday", 0);
            profile.addProperty("mtime", 0);
        }

        public String get(String key) {
            return str(profile, key, null);
        }
    }

    public static final Map<String, User> users = new LinkedHashMap<>();
    public static final List<JsonObject> messages = new ArrayList<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static long lastId;

    private ImApi() {
    }

    /**
     * Drops every account, session token and message, so uids and message ids count from 1 again
     * and each client must register anew; a hosted IM service keeps its accounts and has no such
     * reset.
     */
    public static synchronized void reset() {
        users.clear();
        messages.clear();
        tokens.clear();
        lastId = 0;
    }

    /** Answers one request; the caller holds StubServer's lock. */
    static void serve(HttpExchange ex, URI uri, byte[] request) throws IOException {
        String path = uri.getPath();
        String op = path.substring(path.lastIndexOf('/') + 1);
        JsonObject req = JsonParser.parseString(new String(request, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        User caller = users.get(tokens.get(str(req, "token", "")));
        try {
            reply.add("body", handle(op, req, caller));
            reply.addProperty("code", 0);
            reply.addProperty("message", "success");
        } catch (StubServer.ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
        }
        caller = caller != null ? caller : "login".equals(op) ? users.get(str(req, "target", "")) : null;
        if (caller != null && reply.get("code").getAsInt() == 0) {
            JsonArray events = new JsonArray();
            caller.events.forEach(events::add);
            caller.events.clear();
            reply.add("events", events);
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonElement handle(String op, JsonObject req, User caller) throws StubServer.ApiError {
        String target = str(req, "target", "");
        switch (op) {
            case "register":
                if (users.containsKey(target)) {
                    throw new StubServer.ApiError(898001, "user exist");
                }
                users.put(target, new User(++lastId, target, str(req, "password", ""), str(req, "appkey", null)));
                return new JsonObject();
            case "login": {
                User user = users.get(target);
                if (user == null) {
                    throw new StubServer.ApiError(801003, "user not exist");
                }
                if (!user.password.equals(str(req, "password", ""))) {
                    throw new StubServer.ApiError(801004, "invalid password");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, target);
                JsonObject body = new JsonObject();
                body.addProperty("token", token);
                body.add("user", view(user, user));
                return body;
            }
        }
        if (caller == null) {
            throw new StubServer.ApiError(800012, "user not login");
        }
        switch (op) {
            case "logout":
                tokens.values().removeIf(caller.name::equals);
                return new JsonObject();
            case "getUserInfo":
                return view(target(req.has("uid") ? byUid(req.get("uid").getAsLong()) : target), caller);
            case "updateMyInfo":
                for (String key : new String[]{"nickname", "birthday", "signature", "gender", "region", "address", "avatar"}) {
                    if (req.has(key)) {
                        caller.profile.add(key, req.get(key));
                    }
                }
                caller.profile.addProperty("mtime", caller.profile.get("mtime").getAsInt() + 1);
                return new JsonObject();
            case "friends": {
                JsonArray list = new JsonArray();
                for (String name : caller.friends) {
                    list.add(view(users.get(name), caller));
                }
                return list;
            }
            case "invite": {
                User other = target(target);
                if (caller.friends.contains(target)) {
                    throw new StubServer.ApiError(805002, "already friends");
                }
                other.invitedBy.add(caller.name);
                other.events.add(event("invite_received", caller, str(req, "reason", "")));
                return new JsonObject();
            }
            case "accept": {
                User other = target(target);
                if (!caller.invitedBy.remove(target)) {
                    throw new StubServer.ApiError(805003, "no invitation from " + target);
                }
                caller.friends.add(target);
                other.friends.add(caller.name);
                other.events.add(event("invite_accepted", caller, ""));
                return new JsonObject();
            }
            case "removeFriend": {
                User other = target(target);
                if (!caller.friends.remove(target)) {
                    throw new StubServer.ApiError(805004, "not friends");
                }
                other.friends.remove(caller.name);
                other.events.add(event("contact_deleted", caller, ""));
                return new JsonObject();
            }
            case "send":
                return send(caller, target, str(req, "body", "{}"));
            default:
                throw new StubServer.ApiError(899001, "no operation " + op);
        }
    }

    /** Keeps a message (its body as the sender's client wrote it) and queues it for the receiver. */
    public static synchronized JsonObject send(User from, String to, String body) throws StubServer.ApiError {
        User other = target(to);
        JsonObject message = new JsonObject();
        message.addProperty("type", "message");
        message.addProperty("msg_id", ++lastId);
        message.addProperty("from_uid", from.uid);
        message.addProperty("create_time", System.currentTimeMillis());
        message.addProperty("content_type", str(JsonParser.parseString(body).getAsJsonObject(), "content_type", ""));
        message.addProperty("body", body);
        messages.add(message);
        other.events.add(message);
        return message;
    }

    private static String byUid(long uid) {
        for (User user : users.values()) {
            if (user.uid == uid) {
                return user.name;
            }
        }
        return "";
    }

    private static User target(String name) throws StubServer.ApiError {
        User user = users.get(name);
        if (user == null) {
            throw new StubServer.ApiError(898002, "target user not exist");
        }
        return user;
    }

    /** A user's profile as the viewer sees it: with whether they are friends. */
    private static JsonObject view(User user, User viewer) {
        JsonObject json = user.profile.deepCopy();
        json.addProperty("is_friend", viewer.friends.contains(user.name));
        return json;
    }

    private static JsonObject event(String type, User from, String reason) {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        event.addProperty("from", from.name);
        event.add("appkey", from.profile.get("appkey"));
        event.addProperty("reason", reason);
        return event;
    }
}
