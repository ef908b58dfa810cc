/*
 * Keeps a process-wide map of user entities, keyed by user id, in front of the UserTable storage
 * layer, and exposes static lookups and single-field updates. Reads check the map first, fall back
 * to UserTable and cache whatever they load. Writes go to storage first and then patch the cached
 * entity in place if one exists, so they never add map entries. Column names come from a string
 * table filled by the static initializer, which also creates the map, so both are ready once the
 * class is initialized.
 */
package cn.jpush.im.android.conversation2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.messaging.ChatIdQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UserCache {
    /**
     * Set lazily by getInstance. It carries no state, because every field here is static.
     */
    private static UserCache instance;
    /**
     * Seventeen strings from the static initializer, read by fixed index: for example, entry 8 by
     * updateNoDisturb and resetAllNoDisturb, and entry 4 by updateBlocked and resetAllBlocked. The
     * reset methods also read entries 6, 7, 11 and 15.
     */
    private static final String[] columnNames;
    /**
     * A concurrent map, so gets and puts from different threads need no extra lock. Values are the
     * very UserEntity objects returned to callers, so the in-place setter calls below also change
     * objects callers already hold.
     */
    private static Map<Long, UserEntity> userCache;

    // Decodes the obfuscated string table, then creates the in-memory cache.
    static {
        // Same scheme as the other initializer: each pass XORs the text with a key that cycles
        // through five values by position, interns the result and stores it. state walks slots 0
        // through 16 in order, one slot per pass.
        String[] decoded = new String[17];
        String encoded = "";
        int state = -1;
        int slot = 0;
        outer:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            boolean needsDecode;
            if (length <= 1) {
                pos = 0;
                needsDecode = true;
            } else {
                pos = 0;
                needsDecode = false;
            }
            while (true) {
                if (needsDecode) {
                    int keyIndex = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 57;
                                break;
                            case 1:
                                key = 71;
                                break;
                            case 2:
                                key = 18;
                                break;
                            case 3:
                                key = 81;
                                break;
                            default:
                                key = 72;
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
                    needsDecode = false;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[slot] = value;
                            slot = 2;
                            encoded = "";
                            state = 1;
                            break;
                        case 1:
                            decoded[slot] = value;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            break;
                        case 2:
                            decoded[slot] = value;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            break;
                        case 3:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 5;
                            state = 4;
                            break;
                        case 4:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 6;
                            state = 5;
                            break;
                        case 5:
                            decoded[slot] = value;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            break;
                        case 6:
                            decoded[slot] = value;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            break;
                        case 7:
                            decoded[slot] = value;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            decoded[slot] = value;
                            encoded = "";
                            state = 9;
                            slot = 10;
                            break;
                        case 9:
                            decoded[slot] = value;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            decoded[slot] = value;
                            encoded = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            decoded[slot] = value;
                            encoded = "";
                            state = 12;
                            slot = 13;
                            break;
                        case 12:
                            decoded[slot] = value;
                            encoded = "";
                            state = 13;
                            slot = 14;
                            break;
                        case 13:
                            decoded[slot] = value;
                            encoded = "";
                            state = 14;
                            slot = 15;
                            break;
                        case 14:
                            decoded[slot] = value;
                            slot = 16;
                            encoded = "";
                            state = 15;
                            break;
                        // Only this last step assigns columnNames and creates userCache, so
                        // neither is set while the table is still incomplete.
                        case 15:
                            decoded[slot] = value;
                            columnNames = decoded;
                            userCache = new ConcurrentHashMap<>();
                            break outer;
                        default:
                            decoded[slot] = value;
                            encoded = "";
                            slot = 1;
                            state = 0;
                            break;
                    }
                    break;
                }
                needsDecode = true;
            }
        }
    }

    /**
     * Private; the shared object is reached only through getInstance.
     */
    private UserCache() {
    }

    public static long getUserId(SQLiteDatabase database, String name) {
        return UserTable.getUserIdByName(database, name);
    }

    /**
     * Cache-aside read: a hit returns without touching storage, and a miss loads from UserTable
     * and caches a non-null result. A null from storage is not cached, so repeated lookups of an
     * unknown id go to storage every time.
     */
    public static UserEntity getUser(long userId) {
        UserEntity user = getCachedUser(userId);
        if (user == null) {
            user = UserTable.getUserById(userId);
            if (user != null) {
                cacheUser(user);
            }
        }
        return user;
    }

    /**
     * Resolves the name and app key to an id through ChatIdQuery, then follows the same
     * cache-then-storage path as getUser with that id.
     */
    public static UserEntity getUserByName(String userName, String appKey) {
        long userId = ChatIdQuery.queryUserId(userName, appKey);
        UserEntity user = getCachedUser(userId);
        if (user == null) {
            user = UserTable.getUserById(userId);
            if (user != null) {
                cacheUser(user);
            }
        }
        return user;
    }

    /**
     * Synchronized so that concurrent first calls create exactly one instance.
     */
    public static synchronized UserCache getInstance() {
        if (instance == null) {
            instance = new UserCache();
        }
        return instance;
    }

    /**
     * Returns null for a null id list. Cached users are collected first; the missing ones are
     * loaded in one UserTable call and cached. All are then sorted into request order and cut to
     * limit when 0 <= limit <= size. Example: ids [5, 3, 9] with only 3 cached gives [3], then 5
     * and 9 are loaded; sorting yields [5, 3, 9], and limit 2 returns [5, 3]. A negative limit, or
     * one above the count, returns every user found.
     */
    public static List<UserInfo> getUsersById(List<Long> userIds, int limit) {
        if (userIds != null) {
            List users = new ArrayList<>();
            List<Long> missingIds = new ArrayList<>();
            for (Long id : userIds) {
                long userId = id;
                UserEntity user = getCachedUser(userId);
                if (user == null) {
                    missingIds.add(Long.valueOf(userId));
                    continue;
                }
                users.add(user);
            }
            // Called even when missingIds is empty, and the same limit is forwarded to storage.
            List<UserEntity> loaded = UserTable.getUsersByIds(missingIds, limit);
            if (loaded != null) {
                cacheUsers(loaded);
                users.addAll(loaded);
            }
            // Collections.sort is stable, so users with equal positions keep their collected
            // order, with cached ones ahead of loaded ones.
            Collections.sort(users, new UserOrderComparator(userIds));
            // The returned sublist is a view backed by users, not a separate list.
            if (limit >= 0 && limit <= users.size()) {
                return users.subList(0, limit);
            }
            return users;
        }
        return null;
    }

    /**
     * Every entry is written to storage as String.valueOf of its value, so an Integer 1 becomes
     * "1" and a null value becomes the text "null". The cached entity, if any, is then patched
     * from the original typed values for six fields; any other key reaches storage only.
     */
    public static void updateUserInfo(long userId, Map<String, Object> fields) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            if (fields.containsKey(UserInfo.Field.address.toString())) {
                user.setAddress((String) fields.get(UserInfo.Field.address.toString()));
            }
            // Birthday is applied only when its value is non-null, while the other fields are
            // applied whenever their key is present. The birthday value must be a Long.
            if (fields.get(UserInfo.Field.birthday.toString()) != null) {
                user.setBirthday((Long) fields.get(UserInfo.Field.birthday.toString()));
            }
            if (fields.containsKey(UserInfo.Field.gender.toString())) {
                // Requires an Integer under the gender key, which is handed to
                // UserInfo.Gender.get.
                user.setGender(UserInfo.Gender.get((Integer) fields.get(UserInfo.Field.gender.toString())));
            }
            if (fields.containsKey(UserInfo.Field.region.toString())) {
                user.setRegion((String) fields.get(UserInfo.Field.region.toString()));
            }
            if (fields.containsKey(UserInfo.Field.nickname.toString())) {
                user.setNickname((String) fields.get(UserInfo.Field.nickname.toString()));
            }
            if (fields.containsKey(UserInfo.Field.signature.toString())) {
                user.setSignature((String) fields.get(UserInfo.Field.signature.toString()));
            }
        }
    }

    /**
     * Same pattern as every single-field update below: write one column to storage by id, then set
     * the same value on the cached entity if there is one. Returns true whatever storage reports.
     */
    public static boolean updateStatus(long userId, int status) {
        ContentValues values = new ContentValues();
        values.put(columnNames[0], Integer.valueOf(status));
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setStatus(status);
        }
        return true;
    }

    public static boolean updateGender(long userId, UserInfo.Gender gender) {
        // Storage keeps the enum ordinal as text (a constant with ordinal 2 is stored as "2"),
        // while the cache keeps the enum itself. Reordering the Gender constants therefore changes
        // what stored values mean.
        String genderValue = String.valueOf(gender.ordinal());
        ContentValues values = new ContentValues();
        values.put(columnNames[2], genderValue);
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setGender(gender);
        }
        return true;
    }

    public static boolean updateNickname(long userId, String nickname) {
        ContentValues values = new ContentValues();
        values.put(columnNames[1], nickname);
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setNickname(nickname);
        }
        return true;
    }

    /**
     * The boolean is stored and cached as 1 or 0.
     */
    public static boolean updateNoDisturb(long userId, boolean enabled) {
        ContentValues values = new ContentValues();
        values.put(columnNames[8], Integer.valueOf(enabled ? 1 : 0));
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setNoDisturb(enabled ? 1 : 0);
        }
        return true;
    }

    /**
     * Returns false only for null. Storage is written with UserTable.saveUser and its result
     * ignored. A cached entity is refreshed through updateFrom with all three flags false, and an
     * uncached user is not added.
     */
    public static boolean saveUser(UserEntity user) {
        if (user != null) {
            UserTable.saveUser(user);
            UserEntity cached = getCachedUser(user.getUserID());
            if (cached != null) {
                cached.updateFrom(user, false, false, false);
            }
            return true;
        }
        return false;
    }

    /**
     * Puts each user under its id, replacing any existing entry. Only getUsersById calls this,
     * after a storage load.
     */
    private static boolean cacheUsers(List<UserEntity> users) {
        if (users != null) {
            for (UserEntity user : users) {
                userCache.put(user.getUserID(), user);
            }
            return true;
        }
        return false;
    }

    /**
     * Hands the whole list to one BatchSaveTask through DatabaseOps.submit, then, without waiting
     * on it, refreshes each already-cached entity with the same three flags. Users that are not
     * cached stay out of the cache.
     */
    public static boolean updateUsers(List<UserEntity> users, boolean notify, boolean withBlacklist, boolean withNoDisturb, boolean withFriendInfo) {
        if (users != null) {
            DatabaseOps.submit(new BatchSaveTask(users, notify, withBlacklist, withNoDisturb, withFriendInfo));
            for (UserEntity user : users) {
                UserEntity cached = getCachedUser(user.getUserID());
                if (cached != null) {
                    cached.updateFrom(user, withBlacklist, withNoDisturb, withFriendInfo);
                }
            }
            return true;
        }
        return false;
    }

    public static int getBlacklist(long userId) {
        return UserTable.getBlacklist(userId);
    }

    public static long getUserIdByName(String userName, String appKey) {
        return UserTable.getuserIdByKey(userName, appKey);
    }

    public static List<UserInfo> getAllUsers() {
        return UserTable.getAllUsers();
    }

    public static boolean updateNoteName(long userId, String noteName) {
        ContentValues values = new ContentValues();
        values.put(columnNames[16], noteName);
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setNotename(noteName);
        }
        return true;
    }

    public static boolean updateBlocked(long userId, boolean blocked) {
        ContentValues values = new ContentValues();
        values.put(columnNames[4], Integer.valueOf(blocked ? 1 : 0));
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setBlocked(blocked ? 1 : 0);
        }
        return true;
    }

    /**
     * Unlike saveUser, this upserts with notify true and the other flags false, and patches the
     * cache only when the upsert returns true. That result is returned.
     */
    public static boolean updateUser(UserEntity user) {
        boolean updated = false;
        if (user != null) {
            updated = UserTable.upsertUser(user, true, false, false, false);
            if (updated) {
                UserEntity cached = getCachedUser(user.getUserID());
                if (cached != null) {
                    cached.updateFrom(user, false, false, false);
                }
            }
        }
        return updated;
    }

    public static int getNoDisturb(long userId) {
        return UserTable.getNoDisturb(userId);
    }

    /**
     * Sets column entry 8 to 0 through DatabaseOps.update, with entries 7 and 6 as arguments, then
     * zeroes the same value on every cached entity regardless of which rows storage changed.
     */
    public static boolean resetAllNoDisturb() {
        ContentValues values = new ContentValues();
        values.put(columnNames[8], Integer.valueOf(0));
        DatabaseOps.update(columnNames[7], values, columnNames[6], null);
        // Iterating a ConcurrentHashMap view does not throw on concurrent changes. Entries added
        // during the loop may or may not be visited.
        for (UserEntity user : userCache.values()) {
            if (user != null) {
                user.setNoDisturb(0);
            }
        }
        return true;
    }

    public static boolean updateNoteText(long userId, String noteText) {
        ContentValues values = new ContentValues();
        values.put(columnNames[12], noteText);
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setNoteText(noteText);
        }
        return true;
    }

    public static boolean updateExempt(long userId, boolean exempt) {
        ContentValues values = new ContentValues();
        values.put(columnNames[10], Integer.valueOf(exempt ? 1 : 0));
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setExempt(exempt);
        }
        return true;
    }

    private static boolean cacheUser(UserEntity user) {
        if (user != null) {
            userCache.put(user.getUserID(), user);
            return true;
        }
        return false;
    }

    public static int getFriendFlag(long userId) {
        return UserTable.getFriendFlag(userId);
    }

    /**
     * Same pattern as resetAllNoDisturb, with column entry 4 and entry 11 in place of entry 6.
     */
    public static boolean resetAllBlocked() {
        ContentValues values = new ContentValues();
        values.put(columnNames[4], Integer.valueOf(0));
        DatabaseOps.update(columnNames[7], values, columnNames[11], null);
        for (UserEntity user : userCache.values()) {
            if (user != null) {
                user.setBlocked(0);
            }
        }
        return true;
    }

    public static boolean updateSignature(long userId, String signature) {
        ContentValues values = new ContentValues();
        values.put(columnNames[13], signature);
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setSignature(signature);
        }
        return true;
    }

    public static String getUserRemark(long userId) {
        return UserTable.getNoteName(userId);
    }

    /**
     * Resets three columns (entries 10, 16 and 12) in one storage call, and mirrors them in the
     * cache as false and two empty strings.
     */
    public static boolean resetAllNotes() {
        ContentValues values = new ContentValues();
        values.put(columnNames[10], Integer.valueOf(0));
        values.put(columnNames[16], "");
        values.put(columnNames[12], "");
        DatabaseOps.update(columnNames[7], values, columnNames[15], null);
        for (UserEntity user : userCache.values()) {
            if (user != null) {
                user.setExempt(false);
                user.setNotename("");
                user.setNoteText("");
            }
        }
        return true;
    }

    public static boolean updateAlias(long userId, String alias) {
        ContentValues values = new ContentValues();
        values.put(columnNames[5], alias);
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setAlias(alias);
        }
        return true;
    }

    public static String getNoteText(long userId) {
        return UserTable.getNoteText(userId);
    }

    /**
     * Drops every cached entity. Later reads reload from storage, and entities handed out earlier
     * are no longer patched by the update methods here.
     */
    public static void clearCache() {
        userCache.clear();
    }

    public static boolean updateRegion(long userId, String region) {
        ContentValues values = new ContentValues();
        values.put(columnNames[14], region);
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setRegion(region);
        }
        return true;
    }

    public static boolean updateAddress(long userId, String address) {
        ContentValues values = new ContentValues();
        values.put(columnNames[3], address);
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setAddress(address);
        }
        return true;
    }

    public static String[] getUserNameAndAppKey(long userId) {
        return UserTable.getUserNameAndAppKey(userId);
    }

    /**
     * Every cache read goes through here. A miss returns null and never touches storage.
     */
    private static UserEntity getCachedUser(long userId) {
        return userCache.get(userId);
    }

    public static boolean updateCustomField(long userId, String value) {
        ContentValues values = new ContentValues();
        values.put(columnNames[9], value);
        UserTable.updateUserById(values, userId);
        UserEntity user = getCachedUser(userId);
        if (user != null) {
            user.setCustomField(value);
        }
        return true;
    }

    // Orders users by the position of their id in the requested id list.
    public static final class UserOrderComparator implements Comparator {
        /**
         * Positions come from indexOf, so each compare scans the list, and a duplicated id ranks
         * by its first occurrence.
         */
        private List<Long> userIds;

        public UserOrderComparator(List<Long> userIds) {
            this.userIds = userIds;
        }

        @Override
        public final int compare(Object first, Object second) {
            UserInfo firstInfo = (UserInfo) first;
            UserInfo secondInfo = (UserInfo) second;
            // An id absent from the list gets -1 and so sorts ahead of every listed id.
            int firstIndex = userIds.indexOf(firstInfo.getUserID());
            int secondIndex = userIds.indexOf(secondInfo.getUserID());
            // Returns 0 only when both ids have the same position, and the stable sort then keeps
            // their prior order.
            if (firstIndex > secondIndex) {
                return 1;
            }
            if (firstIndex < secondIndex) {
                return -1;
            }
            return 0;
        }
    }
}
