/*
 * Immutable pairing of a conversation with the reason it was refreshed; MSG_ROAMING_COMPLETE is
 * the only reason defined.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Conversation;

public class ConversationRefreshEvent {
    public enum Reason {
        MSG_ROAMING_COMPLETE
    }

    private final Conversation conversation;
    private final Reason reason;

    public ConversationRefreshEvent(Conversation conversation, Reason reason) {
        this.conversation = conversation;
        this.reason = reason;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public Reason getReason() {
        return reason;
    }
}
