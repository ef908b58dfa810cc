package cn.jpush.im.android.tasks;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.common.MessageNotifier;
import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.messaging.Logger2;
import cn.jpush.im.android.protocol.packet.message.MessageProto;
import cn.jpush.im.android.utils.CallbackHelper;
import cn.jpush.im.api.BasicCallback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to the IM server, in the background: POST {server}{op} with the parameters and the
 * session's user name and token (as they were when the request was made) as JSON; the answer is {code, message, body, events}. The callback
 * gets the code and message (and what onSuccess makes of the body); the events the server kept for
 * this user (invitations, messages) are then handed on. The server is the one the system property
 * jmessage.server names; without it the callback gets NOT_CONNECTED.
 */
public class RequestTask {
    public static final int NOT_CONNECTED = 871310;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String op;
    private final BasicCallback callback;
    protected final JsonObject params = new JsonObject();
    /** Run on the calling thread instead of in the background. */
    protected boolean sync;

    public RequestTask(String op, BasicCallback callback) {
        this.op = op;
        this.callback = callback;
        params.addProperty("username", UserSession.getUsername());
        params.addProperty("token", UserSession.getToken());
    }

    public RequestTask put(String key, Object value) {
        if (value instanceof Number) {
            params.addProperty(key, (Number) value);
        } else if (value instanceof Boolean) {
            params.addProperty(key, (Boolean) value);
        } else if (value != null) {
            params.addProperty(key, value.toString());
        }
        return this;
    }

    /** What the callback gets beside code and message on success. */
    protected Object[] onSuccess(JsonElement body) {
        return new Object[0];
    }

    public void execute() {
        if (sync) {
            run();
            return;
        }
        bolts.Task.callInBackground(() -> {
            run();
            return null;
        });
    }

    private void run() {
        String server = System.getProperty("jmessage.server");
        if (server == null) {
            CallbackHelper.invoke(callback, NOT_CONNECTED, "IM server is not connected");
            return;
        }
        JsonObject answer;
        try {
            Request request = new Request.Builder().url(server + op).post(RequestBody.create(JSON, params.toString())).build();
            try (Response response = HTTP.newCall(request).execute()) {
                answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            }
        } catch (IOException | RuntimeException e) {
            Logger2.warn("RequestTask", op + ": " + e);
            CallbackHelper.invoke(callback, NOT_CONNECTED, "IM server is not connected");
            return;
        }
        int code;
        String message;
        Object[] result;
        try {
            code = answer.get("code").getAsInt();
            message = answer.get("message").getAsString();
            result = code == 0 ? onSuccess(answer.get("body")) : new Object[0];
        } catch (RuntimeException e) {
            Logger2.warn("RequestTask", op + ": " + e);
            code = NOT_CONNECTED;
            message = "IM server is not connected";
            result = new Object[0];
        }
        CallbackHelper.invoke(callback, code, message, result);
        if (answer.has("events")) {
            dispatch(answer.getAsJsonArray("events"));
        }
    }

    /** Contact events go to the event bus; messages to MessageNotifier, each in its own background task. */
    private static void dispatch(JsonArray events) {
        for (JsonElement element : events) {
            final JsonObject event = element.getAsJsonObject();
            String type = event.get("type").getAsString();
            if ("message".equals(type)) {
                bolts.Task.callInBackground(() -> {
                    MessageNotifier.getInstance().dispatchMessage(new MessageProto(event.get("from_uid").getAsLong(),
                            event.get("create_time").getAsLong(), event.get("msg_id").getAsLong(),
                            event.get("content_type").getAsString(), event.get("body").getAsString()));
                    return null;
                });
            } else {
                EventBus.getDefault().post(new ContactNotifyEvent(ContactNotifyEvent.Type.valueOf(type),
                        string(event, "from"), string(event, "appkey"), string(event, "reason")));
            }
        }
    }

    /** A user as the server describes them. */
    public static UserEntity toUser(JsonObject json) {
        UserEntity user = new UserEntity();
        user.setUserID(json.get("uid").getAsLong());
        user.setUserName(json.get("username").getAsString());
        user.setAppKey(string(json, "appkey"));
        user.setNickname(string(json, "nickname"));
        user.setSignature(string(json, "signature"));
        user.setRegion(string(json, "region"));
        user.setAddress(string(json, "address"));
        user.setGender(UserInfo.Gender.valueOf(json.get("gender").getAsString()));
        user.setBirthday(json.get("birthday").getAsLong());
        user.setAvatar(string(json, "avatar"));
        user.setmTime(json.get("mtime").getAsInt());
        user.setFriend(json.has("is_friend") && json.get("is_friend").getAsBoolean());
        return user;
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    public static void removeFriend(final UserEntity user, BasicCallback callback) {
        new RequestTask("removeFriend", callback) {
            @Override
            protected Object[] onSuccess(JsonElement body) {
                user.setFriend(false);
                return new Object[0];
            }
        }.put("target", user.getUserName()).put("appkey", user.getAppKey()).execute();
    }
}
