/*
 * Sends a retract request with the server message id and a request id through a RequestTask that
 * reports to the given callback, and on success deletes the message from the local conversation.
 */
package cn.jpush.im.android.helpers;

import android.content.Context;

import com.google.gson.JsonElement;

import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.tasks.RequestTask;
import cn.jpush.im.api.BasicCallback;

/** Asks the server to retract a sent message; on success the conversation deletes it. */
public final class MessageRetractHelper {
    private MessageRetractHelper() {
    }

    public static void retract(Context context, long serverMessageId, long requestId, final ConversationImpl conversation,
                               final Message message, BasicCallback callback) {
        new RequestTask("retract", callback) {
            @Override
            protected Object[] onSuccess(JsonElement body) {
                // Runs only on success, so a failed retract keeps the local copy; it deletes by
                // local id, not by the server id that was sent.
                conversation.deleteMessage(message.getId());
                return new Object[0];
            }
        }.put("msg_id", serverMessageId).put("request_id", requestId).execute();
    }
}
