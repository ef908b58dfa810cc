/*
 * Immutable record of a contact notification: its type, the sending user's name and app key, and a
 * reason.
 */
package cn.jpush.im.android.api.event;

public class ContactNotifyEvent {
    public enum Type {
        invite_received, invite_accepted, invite_declined, contact_deleted
    }

    private final Type type;
    private final String fromUsername;
    private final String fromUserAppKey;
    private final String reason;

    public ContactNotifyEvent(Type type, String fromUsername, String fromUserAppKey, String reason) {
        this.type = type;
        this.fromUsername = fromUsername;
        this.fromUserAppKey = fromUserAppKey;
        this.reason = reason;
    }

    public Type getType() {
        return type;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public String getfromUserAppKey() {
        return fromUserAppKey;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public String toString() {
        // The app key is left out of this text, so two events differing only in app key print the
        // same.
        return "ContactNotifyEvent{type=" + type + ", fromUsername=" + fromUsername + ", reason=" + reason + "}";
    }
}
