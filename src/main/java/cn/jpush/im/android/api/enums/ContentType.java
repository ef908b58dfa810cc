/*
 * Kinds of message content; fromJson reads video and unknown as prompts.
 */
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, image, voice, location, video, file, custom, eventNotification, prompt, unknown
}
