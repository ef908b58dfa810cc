package cn.jpush.im.android.api.event;

public class ContactNotifyEvent {
    public enum Type {
        invite_received, invite_accepted, invite_declined, contact_deleted
    }

    private final Type type;
    private final String fromUsername;
    private final String reason;

    public ContactNotifyEvent(Type type, String fromUsername, String reason) {
        this.type = type;
        this.fromUsername = fromUsername;
        this.reason = reason;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return "ContactNotifyEvent{type=" + type + ", fromUsername=" + fromUsername + ", reason=" + reason + "}";
    }
}
