/*
 * Base for message payloads: subclasses report a ContentType and add their own fields, every
 * content holds three extras maps, toJson writes the object with one shared Gson, and fromJson
 * picks the subclass from the type.
 */
package cn.jpush.im.android.api.content;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

/** What a message carries; its fields are the JSON "content" object of the message body. */
public abstract class MessageContent {
    /**
     * Gson instances are thread-safe, so this single instance can serve every content.
     */
    private static final Gson GSON = new Gson();

    /**
     * String, boolean and number extras live in separate maps, so one key can hold a value in each
     * independently.
     */
    private Map<String, String> extras = new HashMap<String, String>();
    private Map<String, Boolean> booleanExtras = new HashMap<String, Boolean>();
    private Map<String, Number> numberExtras = new HashMap<String, Number>();

    public abstract ContentType getContentType();

    public void setStringExtra(String key, String value) {
        extras.put(key, value);
    }

    public void setBooleanExtra(String key, Boolean value) {
        booleanExtras.put(key, value);
    }

    public void setNumberExtra(String key, Number value) {
        numberExtras.put(key, value);
    }

    public void setExtras(Map<String, String> extras) {
        // Replaces the string extras with a copy, so later changes to the caller's map do not show
        // here; a null map throws NullPointerException.
        this.extras = new HashMap<String, String>(extras);
    }

    public String getStringExtra(String key) {
        return extras.get(key);
    }

    public String toJson() {
        // Gson writes the runtime class, so subclass fields and all three extras maps are
        // included.
        return GSON.toJson(this);
    }

    /** The content of the given type read from a message body's "content". */
    public static MessageContent fromJson(com.google.gson.jpush.JsonElement json, ContentType type) {
        switch (type) {
            case text:
                return GSON.fromJson(json.value, TextContent.class);
            case image:
                return GSON.fromJson(json.value, ImageContent.class);
            case voice:
                return GSON.fromJson(json.value, VoiceContent.class);
            case file:
                return GSON.fromJson(json.value, FileContent.class);
            case location:
                return GSON.fromJson(json.value, LocationContent.class);
            case custom:
                return GSON.fromJson(json.value, CustomContent.class);
            case prompt:
                return GSON.fromJson(json.value, PromptContent.class);
            case eventNotification:
                return GSON.fromJson(json.value, EventNotificationContent.class);
            default:
                // video and unknown have no case of their own, fall through to here and are read
                // as PromptContent.
                return GSON.fromJson(json.value, PromptContent.class);
        }
    }
}
