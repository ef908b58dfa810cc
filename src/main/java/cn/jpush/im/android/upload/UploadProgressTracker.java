/*
 * Keeps each message's upload progress in a static concurrent map, under targetId, appKey and
 * messageId joined as one string.
 */
package cn.jpush.im.android.upload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** How far each message's upload has come. */
public final class UploadProgressTracker {
    private static final Map<String, Double> progress = new ConcurrentHashMap<String, Double>();

    private UploadProgressTracker() {
    }

    static void update(String targetId, String appKey, int messageId, double value) {
        // For example, targetId "u", appKey "k" and messageId 5 give the key "uk5".
        progress.put(targetId + appKey + messageId, value);
    }

    public static double get(String targetId, String appKey, int messageId) {
        Double value = progress.get(targetId + appKey + messageId);
        // A message that was never updated reads as 0.
        return value == null ? 0 : value;
    }
}
