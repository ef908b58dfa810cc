package cn.jpush.im.android.eventbus;

/** The IM's event bus: the served greenrobot EventBus 2.4 (receivers' onEvent* methods). */
public class EventBus extends de.greenrobot.event.EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }
}
