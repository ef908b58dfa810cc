/*
 * Direction of a message: sent or received.
 */
package cn.jpush.im.android.api.enums;

public enum MessageDirect {
    send, receive
}
