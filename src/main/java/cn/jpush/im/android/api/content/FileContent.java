/*
 * File message content that refuses, at construction, files larger than MAX_SIZE and keeps a
 * separate display file name.
 */
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.exceptions.JMFileSizeExceedException;

public class FileContent extends MediaContent {
    /** Files above this size are refused before sending. */
    static final long MAX_SIZE = 100L * 1024 * 1024;

    private String fname;

    public FileContent(File file, String fileName) throws FileNotFoundException, JMFileSizeExceedException {
        super(file);
        // MAX_SIZE is 104,857,600 bytes; a file of exactly that length passes, one byte more
        // throws. The super call runs first, so a missing file fails with FileNotFoundException
        // instead.
        if (file.length() > MAX_SIZE) {
            throw new JMFileSizeExceedException(file.getName());
        }
        this.fname = fileName;
    }

    public String getFileName() {
        return fname;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.file;
    }
}
