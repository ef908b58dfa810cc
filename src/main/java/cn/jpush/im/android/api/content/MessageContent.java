package cn.jpush.im.android.api.content;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.enums.ContentType;

public abstract class MessageContent {
    private final Map<String, String> stringExtras = new HashMap<String, String>();

    public abstract ContentType getContentType();

    public void setStringExtra(String key, String value) {
        stringExtras.put(key, value);
    }
}
