/*
 * Builds per-conversation media directories under the app's files directory and writes downloaded
 * bytes into them. Each getter goes through dir, which creates the directory before returning its
 * path, so callers can write at once; TotalUnreadCounter.appContext must be set before any call.
 */
package cn.jpush.im.android.messaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.jpush.im.android.TotalUnreadCounter;
import cn.jpush.im.android.api.enums.ConversationType;

/** Where downloaded media goes: files/im/<kind>/<type>_<target>_<appkey>/. */
public final class FileUtil {
    private FileUtil() {
    }

    private static String dir(String kind, ConversationType type, String targetId, String appKey) {
        // The conversation type is added through its string form, giving for example
        // files/im/voice/<type>_alice_app1.
        File dir = new File(TotalUnreadCounter.appContext.getFilesDir(), "im" + File.separator + kind
                + File.separator + type + "_" + targetId + "_" + appKey);
        // The result of mkdirs is not checked; if the directory can't be made, the path is still
        // returned and a later saveFile into it returns null.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getImageDir(ConversationType type, String targetId, String appKey) {
        return dir("image", type, targetId, appKey);
    }

    public static String getThumbnailDir(ConversationType type, String targetId, String appKey) {
        return dir("thumbnail", type, targetId, appKey);
    }

    public static String getVoiceDir(ConversationType type, String targetId, String appKey) {
        return dir("voice", type, targetId, appKey);
    }

    public static String getFileDir(ConversationType type, String targetId, String appKey) {
        return dir("file", type, targetId, appKey);
    }

    /** Writes the bytes to dir/name; null when they can't be written. */
    public static File saveFile(byte[] data, String dir, String name) {
        File file = new File(dir, name);
        // The stream is closed whether or not the write succeeds, and an existing file of that
        // name is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            Logger2.error("FileUtil", "can't write " + file, e);
            return null;
        }
    }
}
