/*
 * Carries per-message display settings as a plain bean: whether arrival raises a notification,
 * whether the custom notification is enabled, and the title, text and @ prefix it uses. No setter
 * validates values or ties one to another.
 */
package cn.jpush.im.android.api.options;

/** How a message is shown on arrival: a notification at all, and its own title, text and @ prefix. */
public class MessageSendingOptions {
    /**
     * Defaults to true, so a message raises a notification unless the sender turns it off; the
     * custom flag starts false and the three strings start null.
     */
    private boolean showNotification = true;
    private boolean customNotificationEnabled;
    private String notificationTitle;
    private String notificationText;
    private String notificationAtPrefix;

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    public boolean isCustomNotficationEnabled() {
        return customNotificationEnabled;
    }

    public void setCustomNotificationEnabled(boolean enabled) {
        this.customNotificationEnabled = enabled;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public String getNotificationAtPrefix() {
        return notificationAtPrefix;
    }

    public void setNotificationAtPrefix(String notificationAtPrefix) {
        this.notificationAtPrefix = notificationAtPrefix;
    }
}
