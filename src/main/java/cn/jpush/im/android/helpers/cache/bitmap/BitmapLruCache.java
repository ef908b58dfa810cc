package cn.jpush.im.android.helpers.cache.bitmap;

import android.graphics.Bitmap;

import cn.jpush.im.android.helpers.image.cache.MemoryCache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that holds strong references to a limited number of bitmaps. Each time a value is accessed,
 * it is moved to the head of a queue. When a value is added to a full cache, the value at the end of
 * that queue is evicted and may become eligible for garbage collection.
 * <p>The cache size is measured in bytes of bitmap data.
 * <p>This class is thread-safe. Perform multiple cache operations atomically by
 * synchronizing on the cache: <pre>   {@code
 *   synchronized (cache) {
 *     if (cache.get(key) == null) {
 *         cache.put(key, value);
 *     }
 *   }}</pre>
 * <p>This class does not allow null to be used as a key or value. A return
 * value of null from {@link #get} means the key was not in the cache.
 */
public final class BitmapLruCache implements MemoryCache {
    private static final String[] strings;
    private final LinkedHashMap<String, Bitmap> map;
    /**
     * Size of this cache in bytes.
     */
    private int size;
    private final int maxSize;

    /**
     * @param maxSize the maximum sum of the sizes of the entries in this cache.
     */
    public BitmapLruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException(strings[2]);
        }
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<>(0, 0.75f, true);
    }

    /**
     * Returns the number of bytes in {@code bitmap}.
     */
    private static int sizeOf(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Removes the eldest entries until the total size is at or below {@code maxSize}.
     *
     * @param maxSize The maximum size to keep.
     */
    private void trimToSize(int maxSize) {
        while (true) {
            Map.Entry<String, Bitmap> toEvict;
            synchronized (this) {
                if (size < 0 || (map.isEmpty() && size != 0)) {
                    throw new IllegalStateException(getClass().getName()
                            + strings[4]);
                }

                if (size <= maxSize || map.isEmpty()) {
                    break;
                }

                toEvict = map.entrySet().iterator().next();
                if (toEvict == null) {
                    break;
                }

                String key = toEvict.getKey();
                Bitmap value = toEvict.getValue();
                map.remove(key);
                size -= sizeOf(value);
            }
        }
    }

    /**
     * Returns the value for {@code key} if it exists in the cache. If a value
     * was returned, it is moved to the head of the queue. This returns null if
     * a value is not cached.
     */
    @Override
    public Bitmap get(String key) {
        if (key == null) {
            throw new NullPointerException(strings[1]);
        }

        Bitmap mapValue;
        synchronized (this) {
            mapValue = map.get(key);
            if (mapValue != null) {
                return mapValue;
            }
        }

        return null;
    }

    /**
     * Caches {@code value} for {@code key}. The value is moved to the head of
     * the queue.
     *
     * @return always true.
     */
    @Override
    public boolean put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            throw new NullPointerException(strings[0]);
        }

        Bitmap previous;
        synchronized (this) {
            size += sizeOf(bitmap);
            previous = map.put(key, bitmap);
            if (previous != null) {
                size -= sizeOf(previous);
            }
        }

        trimToSize(maxSize);

        return true;
    }

    @Override
    public synchronized String toString() {
        return String.format(strings[3],
                maxSize);
    }

    static {
        // each entry is unmasked by XOR with a five-value key
        String[] encoded = {"", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 69;
                        break;
                    case 2:
                        key = 57;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 28;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
