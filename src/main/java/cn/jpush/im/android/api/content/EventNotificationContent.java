/*
 * Content for group membership events, exposing the event kind through a getter.
 */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class EventNotificationContent extends MessageContent {
    public enum EventNotificationType {
        group_member_added, group_member_removed, group_member_exit
    }

    /**
     * Gson can fill this by reflection when fromJson reads eventNotification content with a
     * matching member; otherwise it stays null.
     */
    private EventNotificationType eventNotificationType;

    public EventNotificationType getEventNotificationType() {
        return eventNotificationType;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.eventNotification;
    }
}
