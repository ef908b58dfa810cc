package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MessageContent {
    private String localPath;
    private String localThumbnailPath;

    public String getLocalPath() {
        return localPath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
