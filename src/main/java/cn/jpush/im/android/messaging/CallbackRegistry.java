/*
 * Keeps up to three callbacks for each message being sent, two progress callbacks and one
 * completion callback, so they can be found either by an integer id or by the message's target id,
 * target app key and message id. registerCallbacks maps the composite string key to the id and
 * merges the non-null callbacks into a three-slot array stored under that id. Each getter reads
 * one slot and returns it only if it holds the expected type, and unregisterCallbacks drops both
 * mappings. Both maps are static and shared by every caller, and the string table supplies the log
 * tags and messages.
 */
package cn.jpush.im.android.messaging;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.api.BasicCallback;

import java.util.HashMap;
import java.util.Map;

public final class CallbackRegistry {
    /**
     * Log tag and message texts, read by index in the logging calls below; entry 2 is the tag for
     * every log call in this class.
     */
    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        // Eleven entries, filled in slot order 0 to 10, one per pass of the outer loop.
        String[] decoded = new String[11];
        String encoded = "";
        int state = -1;
        int slot = 0;
        decode:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            if (length <= 1) {
                pos = 0;
                pending = 1;
            } else {
                pos = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        // Each character is XORed with one of five fixed keys, chosen by its
                        // position modulo 5, so the key sequence repeats every five characters.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 77;
                                break;
                            case 1:
                                key = 109;
                                break;
                            case 2:
                                key = 69;
                                break;
                            case 3:
                                key = 48;
                                break;
                            default:
                                key = 97;
                                break;
                        }
                        chars[pos] = (char) (c ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    pending = 0;
                    continue;
                }
                // When every character of the current entry has been transformed, the text is
                // interned and stored, and the switch advances state and slot together. The
                // starting state of -1 falls to default, which fills slot 0.
                if (length <= pos) {
                    String text = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[slot] = text;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            break;
                        case 1:
                            decoded[slot] = text;
                            encoded = "";
                            slot = 3;
                            state = 2;
                            break;
                        case 2:
                            decoded[slot] = text;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            break;
                        case 3:
                            decoded[slot] = text;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            decoded[slot] = text;
                            encoded = "";
                            slot = 6;
                            state = 5;
                            break;
                        case 5:
                            decoded[slot] = text;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            break;
                        case 6:
                            decoded[slot] = text;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            break;
                        case 7:
                            decoded[slot] = text;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            decoded[slot] = text;
                            slot = 10;
                            encoded = "";
                            state = 9;
                            break;
                        // The last state stores slot 10, publishes the finished array and leaves
                        // the labelled loop; strings is assigned only here.
                        case 9:
                            decoded[slot] = text;
                            strings = decoded;
                            break decode;
                        default:
                            decoded[slot] = text;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }

    /**
     * Composite key from buildKey to the integer id under which the callbacks are stored.
     */
    private static Map<String, Integer> idByKey;
    /**
     * Three-slot arrays by id: index 0 holds the progress callback, 1 the update progress callback
     * and 2 the basic callback.
     */
    private static SparseArray<Object[]> callbacksById;

    /**
     * Returns slot 0 for the id, or null when no array is registered or the slot is empty;
     * instanceof is false for null, so it also covers the empty slot.
     */
    public static ProgressUpdateCallback getProgressCallback(int key) {
        Object[] callbacks = callbacksById.get(key);
        if (callbacks != null && callbacks[0] instanceof ProgressUpdateCallback) {
            Logger2.debug(strings[2], strings[6] + key + strings[3]
                    + callbacks[0].toString());
            return (ProgressUpdateCallback) callbacks[0];
        }

        return null;
    }

    public static ProgressUpdateCallback getProgressCallbackByKey(String targetId,
                                                                  String targetAppkey,
                                                                  int messageId) {
        String key = buildKey(targetId, targetAppkey, messageId);
        // A missing mapping and a stored id of 0 both give null, so callbacks registered under id
        // 0 can be reached only through the integer getters.
        if (idByKey.get(key) == null || idByKey.get(key) == 0) {
            return null;
        }
        // The value was checked to be non-null above, so unboxing it to int cannot throw.
        return getProgressCallback(idByKey.get(key));
    }

    /**
     * Merges instead of replacing: a null argument leaves the existing slot as it was. For
     * example, registering (p, null, null) and then (null, null, b) under id 7 leaves [p, null,
     * b]. The composite key is remapped to the newest id on each call, and an array under an
     * earlier id stays in place.
     */
    public static void registerCallbacks(String targetId, String targetAppKey, int messageId, int key,
                                         ProgressUpdateCallback progressUpdateCallback,
                                         ProgressUpdateCallback updateProgressCallback,
                                         BasicCallback basicCallback) {
        Logger2.debug(strings[2], strings[0] + targetId
                + strings[1] + messageId + strings[4]
                + key + strings[3] + progressUpdateCallback
                + updateProgressCallback + basicCallback);
        String idKey = buildKey(targetId, targetAppKey, messageId);
        idByKey.put(idKey, key);
        // Reuses the array already stored for this id so that the new callbacks join the earlier
        // ones.
        Object[] callbacks = callbacksById.get(key);
        if (callbacks == null) {
            // SUPPRESS CHECKSTYLE
            callbacks = new Object[3];
            // UNSUPPRESS CHECKSTYLE
        }

        if (progressUpdateCallback != null) {
            callbacks[0] = progressUpdateCallback;
        }

        if (updateProgressCallback != null) {
            callbacks[1] = updateProgressCallback;
        }

        if (basicCallback != null) {
            callbacks[2] = basicCallback;
        }

        // A new array needs this put; for an existing array it stores the same reference again.
        callbacksById.put(key, callbacks);
    }

    public static ProgressUpdateCallback getUpdateCallback(int key) {
        Object[] callbacks = callbacksById.get(key);
        // Same lookup as getProgressCallback but on slot 1, and without logging.
        if (callbacks != null && callbacks[1] instanceof ProgressUpdateCallback) {
            return (ProgressUpdateCallback) callbacks[1];
        }

        return null;
    }

    public static ProgressUpdateCallback getUpdateCallbackByKey(String targetId,
                                                                 String targetAppkey, int messageId) {
        String key = buildKey(targetId, targetAppkey, messageId);
        if (idByKey.get(key) == null || idByKey.get(key) == 0) {
            return null;
        }
        return getUpdateCallback(idByKey.get(key));
    }

    public static BasicCallback getBasicCallback(int key) {
        Object[] callbacks = callbacksById.get(key);
        // Slot 2 is returned only when it holds a BasicCallback; otherwise the result is null.
        if (callbacks != null && callbacks[2] instanceof BasicCallback) {
            Logger2.debug(strings[2], strings[5] + key + strings[3]
                    + callbacks[2].toString());
            return (BasicCallback) callbacks[2];
        }

        return null;
    }

    public static BasicCallback getBasicCallbackByKey(String targetId, String targetAppkey,
                                                      int messageId) {
        String key = buildKey(targetId, targetAppkey, messageId);
        // Same rule as the progress lookup: an unknown key or a stored id of 0 gives null.
        if (idByKey.get(key) == null || idByKey.get(key) == 0) {
            return null;
        }
        return getBasicCallback(idByKey.get(key));
    }

    /**
     * Removes the composite-key mapping and the whole callback array for its id. When no mapping
     * exists, it only logs a warning. Other composite keys that point to the same id keep their
     * mapping but then find no array.
     */
    public static void unregisterCallbacks(String targetId, String targetAppKey, int messageId) {
        Logger2.debug(strings[2], strings[8]
                + targetId + strings[1] + messageId);

        String idKey = buildKey(targetId, targetAppKey, messageId);
        if (idByKey.get(idKey) != null) {
            // The id is read before the mapping is removed because it is needed to drop the array.
            int key = idByKey.get(idKey);
            idByKey.remove(idKey);
            callbacksById.remove(key);
        } else {
            Logger2.warning(strings[2], strings[7]);
        }
    }

    private static String buildKey(String targetId, String targetAppkey, int messageId) {
        // A null app key or a null or empty target id is rejected with null; an empty app key is
        // accepted.
        if (targetAppkey == null || TextUtils.isEmpty(targetId)) {
            Logger2.debug(strings[2],
                    strings[10] + targetAppkey + strings[9] + targetId
                            + strings[1]
                            + messageId);
            return null;
        }
        // SUPPRESS CHECKSTYLE
        return targetId + "" + targetAppkey + "" + messageId;
        // UNSUPPRESS CHECKSTYLE
    }

    static {
        // Static initializers run in textual order, so both maps are created after the string
        // table and start empty.
        idByKey = new HashMap<String, Integer>();
        callbacksById = new SparseArray<Object[]>();
    }
}
