/*
 * Immutable event carrying a response code, its description and the message they concern.
 */
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

public class MessageEvent {
    private final int responseCode;
    private final String responseDesc;
    private final Message message;

    public MessageEvent(int responseCode, String responseDesc, Message message) {
        this.responseCode = responseCode;
        this.responseDesc = responseDesc;
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseDesc() {
        return responseDesc;
    }

    public Message getMessage() {
        return message;
    }
}
