/*
 * Hands out small integer ids that advance on each call and persist across runs in
 * SharedPreferences once init has supplied a Context. nextId reads the last stored id, advances it
 * with normalize and stores the result. With no stored value or no preferences, it starts from a
 * random number instead.
 */
package cn.jiguang.data.db;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public final class IdGenerator {
    private static SharedPreferences prefs;
    private static final String[] strings;

    /**
     * Synchronized on the class so two callers never read the same stored id and advance it to the
     * same value.
     */
    public synchronized static long nextId() {
        long id = -1;
        if (prefs != null) {
            id = prefs.getLong(strings[0], -1);
            if (id != -1) {
                id = normalize(id);
                prefs.edit().putLong(strings[0], id).commit();
            }
        }
        if(id!=-1) return id;
        // Seeds a new sequence: nextInt gives 0 to 32766, so after normalize the first id lies
        // between 0 and 32766.
        id = normalize(Math.abs(new Random().nextInt(Short.MAX_VALUE)));
        if(prefs!=null) prefs.edit().putLong(strings[0], id).commit();
        return id;
    }

    /**
     * Steps to the next odd number and wraps at Short.MAX_VALUE: 4 gives 5, 5 gives 7, and 32765
     * gives 32767 % 32767 = 0.
     */
    private static long normalize(long id) {
        return (id + ((id % 2) == 0 ? 1 : 2)) % Short.MAX_VALUE;
    }

    public static void init(Context context) {
        // Only the first Context is used; later calls keep the preferences already loaded.
        if(prefs==null) {
            prefs = context.getSharedPreferences(strings[1], Context.MODE_PRIVATE);
        }
    }

    // XOR with a repeating five-value key; the first character is always processed
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0: key = 101;break;
                case 1: key = 93;break;
                case 2: key = 109;break;
                case 3: key = 2;break;
                default:key = 69;break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    static {
        String[] values = new String[2];
        values[0] = decode("");
        values[1] = decode("");
        strings = values;
    }
}
