/*
 * Custom message content holding key-value pairs read back through typed getters; getContentType
 * reports custom.
 */
package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public class CustomContent extends MessageContent {
    private final Map<String, Object> values = new HashMap<String, Object>();

    /**
     * Only String values can be put this way, and an entry whose key is already present is
     * replaced.
     */
    public void setAllValues(Map<? extends String, ? extends String> keyValues) {
        values.putAll(keyValues);
    }

    /**
     * Returns null when the key is absent or its value is not a Number, such as a String put by
     * setAllValues.
     */
    public Number getNumberValue(String key) {
        Object value = values.get(key);
        return value instanceof Number ? (Number) value : null;
    }

    public Boolean getBooleanValue(String key) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public String getStringValue(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.custom;
    }
}
