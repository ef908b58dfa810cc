/*
 * Image content that reads the picture's pixel width and height at construction, plus a local
 * thumbnail path set later.
 */
package cn.jpush.im.android.api.content;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;

public class ImageContent extends MediaContent {
    private int width;
    private int height;
    /**
     * Null until setLocalThumbnailPath is called.
     */
    private String localThumbnailPath;

    public ImageContent(File file) throws FileNotFoundException {
        super(file);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header for bounds, so no bitmap is allocated; the sizes are read from
        // options, not from the returned value.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        width = options.outWidth;
        height = options.outHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    public void setLocalThumbnailPath(String path) {
        this.localThumbnailPath = path;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
