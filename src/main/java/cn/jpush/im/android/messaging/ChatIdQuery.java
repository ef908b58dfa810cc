/*
 * Maps user names with app keys to ids and back, checking two in-memory maps filled by cacheUser
 * before falling back to UserCache. cacheUser writes both maps together so forward and reverse
 * lookups agree, and queryIds does the same per name against a database passed in during
 * migration.
 */
package cn.jpush.im.android.messaging;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.jpush.im.android.conversation2.UserCache;

/** User ids by user name and app key: remembered ones first, else the user table's. */
public final class ChatIdQuery {
    private static final Map<String, Long> idByKey = new ConcurrentHashMap<String, Long>();
    private static final Map<Long, String[]> keyById = new ConcurrentHashMap<Long, String[]>();

    private ChatIdQuery() {
    }

    private static String key(String userName, String appKey) {
        // For example, ("bob", "app1") gives the key "bob@app1".
        return userName + "@" + appKey;
    }

    public static void cacheUser(String userName, String appKey, long userId) {
        idByKey.put(key(userName, appKey), userId);
        keyById.put(userId, new String[]{userName, appKey});
    }

    public static long queryUserId(String userName, String appKey) {
        Long id = idByKey.get(key(userName, appKey));
        return id != null ? id : UserCache.getUserIdByName(userName, appKey);
    }

    public static String getUserName(long userId) {
        String[] key = keyById.get(userId);
        // Cached entries hold the name at index 0 and the app key at index 1, the same layout the
        // fallback array is read with.
        return key != null ? key[0] : UserCache.getUserNameAndAppKey(userId)[0];
    }

    public static String getAppKey(long userId) {
        String[] key = keyById.get(userId);
        return key != null ? key[1] : UserCache.getUserNameAndAppKey(userId)[1];
    }

    /** The ids of the named users in the given (migrating) database. */
    public static List<Long> queryIds(SQLiteDatabase db, List<String> userNames, String appKey) {
        List<Long> ids = new ArrayList<Long>();
        // A null list yields an empty list, and the result keeps the order of the names.
        if (userNames != null) {
            for (String name : userNames) {
                Long id = idByKey.get(key(name, appKey));
                // The fallback looks up by name in the given database only; the app key takes part
                // only in the cache key.
                ids.add(id != null ? id : UserCache.getUserId(db, name));
            }
        }
        return ids;
    }
}
