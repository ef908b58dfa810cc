/*
 * Base for file-backed content: the constructor checks the file and records its absolute path,
 * size and extension, while media id, CRC and hash start unset.
 */
package cn.jpush.im.android.api.content;

import java.io.File;
import java.io.FileNotFoundException;

/** Content kept as a file: sent by uploading it (media id), received by downloading it. */
public abstract class MediaContent extends MessageContent {
    protected String media_id;
    protected long media_crc32;
    protected String hash;
    protected long fsize;
    protected String format;
    protected String localPath;

    protected MediaContent() {
    }

    protected MediaContent(File file) throws FileNotFoundException {
        // A null file gives the message "null"; a missing one gives its path.
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        this.localPath = file.getAbsolutePath();
        this.fsize = file.length();
        String name = file.getName();
        // Takes the text after the last dot: "a.tar.gz" gives "gz", "notes" gives "", and "x."
        // gives "".
        this.format = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
    }

    public String getMediaID() {
        return media_id;
    }

    public void setMediaID(String mediaID) {
        this.media_id = mediaID;
    }

    public long getCrc() {
        return media_crc32;
    }

    public String getHash() {
        return hash;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
