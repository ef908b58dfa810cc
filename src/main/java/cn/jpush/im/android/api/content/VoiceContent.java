package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class VoiceContent extends MessageContent {
    private String localPath;
    private int duration;

    public String getLocalPath() {
        return localPath;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }
}
