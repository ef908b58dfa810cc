/*
 * Stores chat users as rows of one SQLite table and converts them to and from UserEntity objects.
 * Reads look users up by id, by name plus app key, by a list of ids or all at once, and writes
 * come in blocking and Task-based forms. Table and column names come from the string array built
 * in the static block, and almost every entry point first calls ConfigUtil.checkDatabase, falling
 * back to null, false, 0 or an empty list. Each write builds its ContentValues in toContentValues,
 * and a successful write passes those same values to notifyUserUpdated or UpdateByIdCallback,
 * which push the change into conversation titles, avatars, user info and the ChatIdQuery cache.
 */
package cn.jpush.im.android.conversation2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.tasks.AsyncCallback;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.messaging.ChatIdQuery;
import cn.jpush.im.android.messaging.ConfigUtil;
import cn.jpush.im.android.messaging.Logger2;
import cn.jpush.im.android.messaging.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public final class UserTable {
    /**
     * Lookup table of names for tables, columns, query prefixes and log messages, filled once by
     * the static block. Slot 2 is always the table argument and slot 21 the user-id column, and
     * every method below addresses slots by fixed index, so reordering the decoder changes what
     * each index means.
     */
    private static final String[] decodedStrings;

    static {
        // Holds exactly 44 slots: the default branch fills slot 0, then states 0 through 42 fill
        // slots 1 through 43, and state 42 ends the loop.
        String[] strings = new String[44];
        String encoded = "";
        // The state starts at -1 so the first decoded string takes the default branch and lands in
        // slot 0; each later state both stores the current string and picks the slot index for the
        // next one.
        int state = -1;
        int index = 0;
        decode:
        while (true) {
            // A fresh char array is taken on every pass of the outer loop, so XORing in place
            // never alters the source string.
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            boolean xorPending;
            // Decides whether the first character is XORed straight away; for longer input the
            // check below sets xorPending as soon as pos is still inside the array.
            if (length <= 1) {
                pos = 0;
                xorPending = true;
            } else {
                pos = 0;
                xorPending = false;
            }

            // Alternates between XORing one character and checking whether pos has passed the end,
            // so each character is handled exactly once before the string is stored.
            while (true) {
                if (xorPending) {
                    // The key position equals the character position, so the key cycles with
                    // period 5 over the string.
                    int keyIndex = pos;
                    while (true) {
                        char c = chars[pos];
                        int key;
                        // The key comes from the position modulo 5: for example position 7 gives 7
                        // % 5 = 2 and uses the case 2 key, and position 10 wraps back to case 0.
                        switch (keyIndex % 5) {
                            case 0:
                                key = 125;
                                break;
                            case 1:
                                key = 84;
                                break;
                            case 2:
                                key = 16;
                                break;
                            case 3:
                                key = 97;
                                break;
                            default:
                                key = 120;
                                break;
                        }

                        // XOR is its own inverse, so the same keyed pass both produces and undoes
                        // the stored form of each character.
                        chars[pos] = (char) (c ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }

                        pos = length;
                    }
                    // Advances pos past the character just handled; keyIndex was incremented once,
                    // so pos moves by exactly one.
                    pos = keyIndex;
                    xorPending = false;
                    continue;
                }

                // Once every character is handled, the array becomes a string; intern() gives
                // equal strings a single shared instance.
                if (length <= pos) {
                    String decoded = new String(chars).intern();
                    // Each case stores into the slot chosen by the previous step, then sets the
                    // next slot and state, so the slot order is fixed by this chain rather than by
                    // the loop.
                    switch (state) {
                        case 0:
                            strings[index] = decoded;
                            index = 2;
                            encoded = "";
                            state = 1;
                            break;
                        case 1:
                            strings[index] = decoded;
                            index = 3;
                            encoded = "";
                            state = 2;
                            break;
                        case 2:
                            strings[index] = decoded;
                            index = 4;
                            encoded = "";
                            state = 3;
                            break;
                        case 3:
                            strings[index] = decoded;
                            index = 5;
                            encoded = "";
                            state = 4;
                            break;
                        case 4:
                            strings[index] = decoded;
                            index = 6;
                            encoded = "";
                            state = 5;
                            break;
                        case 5:
                            strings[index] = decoded;
                            index = 7;
                            encoded = "";
                            state = 6;
                            break;
                        case 6:
                            strings[index] = decoded;
                            index = 8;
                            encoded = "";
                            state = 7;
                            break;
                        case 7:
                            strings[index] = decoded;
                            index = 9;
                            encoded = "";
                            state = 8;
                            break;
                        case 8:
                            strings[index] = decoded;
                            index = 10;
                            encoded = "";
                            state = 9;
                            break;
                        case 9:
                            strings[index] = decoded;
                            index = 11;
                            encoded = "";
                            state = 10;
                            break;
                        case 10:
                            strings[index] = decoded;
                            index = 12;
                            encoded = "";
                            state = 11;
                            break;
                        case 11:
                            strings[index] = decoded;
                            index = 13;
                            encoded = "";
                            state = 12;
                            break;
                        case 12:
                            strings[index] = decoded;
                            index = 14;
                            encoded = "";
                            state = 13;
                            break;
                        case 13:
                            strings[index] = decoded;
                            index = 15;
                            encoded = "";
                            state = 14;
                            break;
                        case 14:
                            strings[index] = decoded;
                            index = 16;
                            encoded = "";
                            state = 15;
                            break;
                        case 15:
                            strings[index] = decoded;
                            index = 17;
                            encoded = "";
                            state = 16;
                            break;
                        case 16:
                            strings[index] = decoded;
                            index = 18;
                            encoded = "";
                            state = 17;
                            break;
                        case 17:
                            strings[index] = decoded;
                            index = 19;
                            encoded = "";
                            state = 18;
                            break;
                        case 18:
                            strings[index] = decoded;
                            index = 20;
                            encoded = "";
                            state = 19;
                            break;
                        case 19:
                            strings[index] = decoded;
                            index = 21;
                            encoded = "";
                            state = 20;
                            break;
                        case 20:
                            strings[index] = decoded;
                            index = 22;
                            encoded = "";
                            state = 21;
                            break;
                        case 21:
                            strings[index] = decoded;
                            index = 23;
                            encoded = "";
                            state = 22;
                            break;
                        case 22:
                            strings[index] = decoded;
                            index = 24;
                            encoded = "";
                            state = 23;
                            break;
                        case 23:
                            strings[index] = decoded;
                            index = 25;
                            encoded = "";
                            state = 24;
                            break;
                        case 24:
                            strings[index] = decoded;
                            index = 26;
                            encoded = "";
                            state = 25;
                            break;
                        case 25:
                            strings[index] = decoded;
                            index = 27;
                            encoded = "";
                            state = 26;
                            break;
                        case 26:
                            strings[index] = decoded;
                            index = 28;
                            encoded = "";
                            state = 27;
                            break;
                        case 27:
                            strings[index] = decoded;
                            index = 29;
                            encoded = "";
                            state = 28;
                            break;
                        case 28:
                            strings[index] = decoded;
                            index = 30;
                            encoded = "";
                            state = 29;
                            break;
                        case 29:
                            strings[index] = decoded;
                            index = 31;
                            encoded = "";
                            state = 30;
                            break;
                        case 30:
                            strings[index] = decoded;
                            index = 32;
                            encoded = "";
                            state = 31;
                            break;
                        case 31:
                            strings[index] = decoded;
                            index = 33;
                            encoded = "";
                            state = 32;
                            break;
                        case 32:
                            strings[index] = decoded;
                            index = 34;
                            encoded = "";
                            state = 33;
                            break;
                        case 33:
                            strings[index] = decoded;
                            index = 35;
                            encoded = "";
                            state = 34;
                            break;
                        case 34:
                            strings[index] = decoded;
                            index = 36;
                            encoded = "";
                            state = 35;
                            break;
                        case 35:
                            strings[index] = decoded;
                            index = 37;
                            encoded = "";
                            state = 36;
                            break;
                        case 36:
                            strings[index] = decoded;
                            index = 38;
                            encoded = "";
                            state = 37;
                            break;
                        case 37:
                            strings[index] = decoded;
                            index = 39;
                            encoded = "";
                            state = 38;
                            break;
                        case 38:
                            strings[index] = decoded;
                            index = 40;
                            encoded = "";
                            state = 39;
                            break;
                        case 39:
                            strings[index] = decoded;
                            index = 41;
                            encoded = "";
                            state = 40;
                            break;
                        case 40:
                            strings[index] = decoded;
                            index = 42;
                            encoded = "";
                            state = 41;
                            break;
                        case 41:
                            strings[index] = decoded;
                            index = 43;
                            encoded = "";
                            state = 42;
                            break;
                        case 42:
                            strings[index] = decoded;
                            // Last slot, index 43, is filled here, and the labelled break leaves
                            // both loops so the array can be published.
                            break decode;
                        // Reached only on the first pass, while state is still -1.
                        default:
                            strings[index] = decoded;
                            encoded = "";
                            index = 1;
                            state = 0;
                            break;
                    }
                    // Leaves the inner loop so the outer loop restarts with the next encoded value
                    // and a fresh char array.
                    break;
                }

                // More characters remain, so the next inner pass XORs the character at pos.
                xorPending = true;
            }
        }

        // Published only after all 44 slots are set, and the class initializer runs before any
        // static method, so every reader sees the full array.
        decodedStrings = strings;
    }

    /**
     * Returns null when the database check fails, and otherwise a list that may be empty; rows are
     * selected with the slot 3 clause, which takes no arguments.
     */
    public static List<UserInfo> getAllUsers() {
        return !ConfigUtil.checkDatabase(decodedStrings[4]) ? null : readUserList(DatabaseOps.query(decodedStrings[2], null, decodedStrings[3], null, null, null));
    }

    /**
     * Always writes the twelve base columns; the three flags add the blacklist column, the
     * no-disturb column, and the friend flag plus note name and note text. Leaving a flag false
     * keeps that stored column untouched on update, which is how partial updates avoid clearing
     * those fields.
     */
    private static ContentValues toContentValues(UserEntity user, boolean withBlacklist, boolean withNoDisturb, boolean withFriendInfo) {
        ContentValues values = new ContentValues();

        values.put(decodedStrings[21], user.getUserID());
        values.put(decodedStrings[10], user.getUserName());
        values.put(decodedStrings[26], user.getNickname());
        values.put(decodedStrings[24], user.getSignature());
        values.put(decodedStrings[27], user.getGenderString());
        values.put(decodedStrings[18], user.getExtraField());
        values.put(decodedStrings[23], user.getRegion());
        values.put(decodedStrings[16], user.getAvatar());
        values.put(decodedStrings[9], user.getAppKey());
        values.put(decodedStrings[28], user.getStar());
        values.put(decodedStrings[19], user.getAddress());
        values.put(decodedStrings[17], user.getmTime());
        if (withBlacklist) {
            values.put(decodedStrings[25], user.getBlacklist());
        }

        if (withNoDisturb) {
            values.put(decodedStrings[15], user.getNoDisturb());
        }

        if (withFriendInfo) {
            // The friend flag is stored as 1 or 0, and readUser turns it back into a boolean by
            // comparing with 1.
            values.put(decodedStrings[29], user.isFriend() ? 1 : 0);
            values.put(decodedStrings[20], user.getNotename());
            values.put(decodedStrings[22], user.getNoteText());
        }

        return values;
    }

    /**
     * Updates the row whose user-id column equals userId and resolves to false when the database
     * check fails; on success UpdateByIdCallback spreads the change to conversations. The caller
     * supplies raw ContentValues, so only the columns it put are written.
     */
    static Task<Boolean> updateUserById(ContentValues values, long userId) {
        return (Task<Boolean>) (!ConfigUtil.checkDatabase(decodedStrings[12]) ? Task.forResult(false) : DatabaseOps.updateAsync(decodedStrings[2], values, StringUtils2.buildSelection(new String[]{decodedStrings[21]}), new String[]{String.valueOf(userId)}).continueWith(new UserTable.UpdateByIdCallback(values, userId)));
    }

    /**
     * Runs as a chain: a count query on name plus app key, CursorParser turning the cursor into an
     * exists flag, then UpdateOrLoadTask choosing update or insert. A null user is logged and
     * resolves to false at once without touching the database.
     */
    public static Task<Boolean> saveUser(UserEntity user) {
        if (user == null) {
            Logger2.warn(decodedStrings[0], decodedStrings[13]);
            return Task.forResult(false);
        } else {
            // Gender is derived before the values are built, so the stored gender string and the
            // entity's enum agree.
            fillGender(user);
            String userName = user.getUserName();
            String appKey = user.getAppKey();
            // The rawQuery text is the slot 14 prefix followed by a selection on name and app key,
            // with userName and appKey bound in that order to match the column order given to
            // buildSelection.
            return (Task<Boolean>) (!ConfigUtil.checkDatabase(decodedStrings[6]) ? Task.forResult(false) : DatabaseOps.rawQueryAsync(decodedStrings[14] + StringUtils2.buildSelection(new String[]{decodedStrings[10], decodedStrings[9]}), new String[]{userName, appKey}).continueWith(new CursorParser())).continueWithTask(new UpdateOrLoadTask(user));
        }
    }

    /**
     * Looks up by the user-id column and returns the last matching row, or null when there is none
     * or the database check fails.
     */
    protected static UserEntity getUserById(long userId) {
        return queryUser(StringUtils2.buildSelection(new String[]{decodedStrings[21]}), new String[]{String.valueOf(userId)});
    }

    /**
     * Users are keyed by the pair of name and app key, so the same name under two app keys gives
     * two distinct rows.
     */
    protected static UserEntity getUserByName(String userName, String appKey) {
        return queryUser(StringUtils2.buildSelection(new String[]{decodedStrings[10], decodedStrings[9]}), new String[]{userName, appKey});
    }

    private static UserEntity queryUser(String selection, String[] selectArgs) {
        // Passes null columns, so every column is fetched; readUser needs them all because it
        // reads each one by name.
        return !ConfigUtil.checkDatabase(decodedStrings[6]) ? null : readLastUser(DatabaseOps.query(decodedStrings[2], null, selection, selectArgs, null, null));
    }

    /**
     * When more than one row matches, the loop keeps overwriting user, so the last row in cursor
     * order wins. The cursor is closed on every path, including an exception thrown from readUser.
     */
    private static UserEntity readLastUser(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }

            return null;
        } else {
            UserEntity user = null;

            try {
                while (cursor.moveToNext()) {
                    user = readUser(cursor);
                }
            } finally {
                cursor.close();
            }

            return user;
        }
    }

    /**
     * Returns users in cursor order, each id at most once; ids with no row are simply missing from
     * the result. A limit of -1 means no limit clause is added.
     */
    protected static List<UserEntity> getUsersByIds(List<Long> userIds, int limit) {
        List<UserEntity> emptyList = new ArrayList<UserEntity>();
        return !ConfigUtil.checkDatabase(decodedStrings[31]) ? emptyList : filterUsers(
                executeUserQueryByIds(buildIdList(userIds), limit),
                emptyList,
                new ArrayList<Long>(userIds));
    }

    /**
     * Builds the where clause from the slot 5 prefix followed by the ids in list order; returns
     * null for a null or empty list, which executeUserQueryByIds treats as nothing to query.
     */
    private static String buildIdList(List<Long> userIds) {
        if (userIds != null && userIds.size() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(decodedStrings[5]);
            int size = userIds.size();
            for (int i = 0; i < size; i++) {
                builder.append(i == size - 1 ? userIds.get(i) : userIds.get(i) + "");
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Each row is kept only if its id can still be removed from userIds, so a second row with an
     * already-matched id is dropped. For example, ids [5, 9] and rows with ids 5, 5, 9 give two
     * users, not three.
     */
    private static List<UserEntity> filterUsers(Cursor cursor, List<UserEntity> users, List<Long> userIds) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return users;
        }

        try {
            while (cursor.moveToNext()) {
                UserEntity user = readUser(cursor);
                if (userIds.remove(Long.valueOf(user.getUserID()))) {
                    users.add(user);
                }
            }
        } finally {
            cursor.close();
        }

        return users;
    }

    /**
     * A null or empty where clause is logged and yields a null cursor instead of running a query,
     * and filterUsers then returns the empty list.
     */
    private static Cursor executeUserQueryByIds(String whereClause, int limit) {
        String query = null;
        if (TextUtils.isEmpty(whereClause)) {
            Logger2.debug(UserTable.decodedStrings[0], UserTable.decodedStrings[33]);
        } else {
            query = UserTable.decodedStrings[32] + whereClause;
            // The limit text is appended after the where clause only when limit is not -1, for
            // example limit 20 appends the slot 30 text followed by 20.
            if (-1 != limit) {
                query = query + UserTable.decodedStrings[30] + limit;
            }
        }
        return query == null ? null : DatabaseOps.rawQuery(query, null);
    }

    /**
     * Runs on the given database handle rather than through DatabaseOps, and matches on name only,
     * so with several app keys the first row found decides the id. Returns 0 when the check fails
     * or no row matches.
     */
    protected static long getUserIdByName(SQLiteDatabase db, String userName) {
        long userId = 0L;
        if (!ConfigUtil.checkDatabase(UserTable.decodedStrings[41])) {
            return 0L;
        } else {
            Cursor cursor = db.query(UserTable.decodedStrings[2], new String[]{UserTable.decodedStrings[21]}, StringUtils2.buildSelection(new String[]{UserTable.decodedStrings[10]}), new String[]{userName}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                try {
                    // Only the first row is read here, unlike readLastUser, which keeps the last.
                    if (cursor.moveToNext()) {
                        userId = cursor.getLong(cursor.getColumnIndex(UserTable.decodedStrings[21]));
                    }
                } finally {
                    cursor.close();
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }

                return 0L;
            }

            return userId;
        }
    }

    /**
     * Blocking counterpart of saveUser: an existing row for name plus app key is updated using the
     * caller's column flags, while a missing one is inserted with every optional column. An update
     * notifies only when notify is true, but a successful insert always notifies; a null user is
     * logged and returns false.
     */
    public static boolean upsertUser(UserEntity user, boolean notify, boolean withBlacklist, boolean withNoDisturb, boolean withFriendInfo) {
        if (user == null) {
            Logger2.warn(decodedStrings[0], decodedStrings[11]);
            return false;
        }
        fillGender(user);
        // Existence is checked before the database check of the update branch, so a failing check
        // after a positive lookup still returns false without writing.
        if (existsUser(user.getUserName(), user.getAppKey())) {
            if (!ConfigUtil.checkDatabase(decodedStrings[12])) {
                return false;
            }
            if (user == null) {
                return false;
            }
            ContentValues contentValues = toContentValues(user, withBlacklist, withNoDisturb, withFriendInfo);
            boolean update = DatabaseOps.update(UserTable.decodedStrings[2],
                    contentValues,
                    StringUtils2.buildSelection(new String[] { UserTable.decodedStrings[10], UserTable.decodedStrings[9] }),
                    new String[] { user.getUserName(), user.getAppKey() });
            // The same ContentValues that were written are handed on, so listeners see exactly the
            // columns this call changed.
            if (update && notify) {
                notifyUserUpdated(user, contentValues);
            }
            return update;
        } else {
            // New rows get all optional columns so that the blacklist, no-disturb and friend
            // fields start from the entity's values rather than column defaults.
            ContentValues values = toContentValues(user, true, true, true);
            long result = DatabaseOps.insert(UserTable.decodedStrings[2], values);
            // DatabaseOps.insert reports success as a positive row id; zero or below counts as
            // failure and skips notification.
            if (result > 0L) {
                notifyUserUpdated(user, values);
            }
            return result > 0L;
        }
    }

    /**
     * Uses the same count query as saveUser, but blocking; any positive count means the user
     * exists.
     */
    protected static boolean existsUser(String userName, String appKey) {
        return !ConfigUtil.checkDatabase(decodedStrings[6]) ? false : hasCount(DatabaseOps.rawQuery(decodedStrings[14] + StringUtils2.buildSelection(new String[] { decodedStrings[10], decodedStrings[9] }), new String[] { userName, appKey }));
    }

    /**
     * Always returns a two-element array; both entries stay null when no row is found, and only
     * the first row is read.
     */
    private static String[] readNameAndAppKey(Cursor cursor) {
        String[] nameAndKey = new String[2];

        if (cursor != null && cursor.getCount() > 0) {
            try {
                if (cursor.moveToNext()) {
                    nameAndKey[0] = cursor.getString(cursor.getColumnIndex(UserTable.decodedStrings[10]));
                    nameAndKey[1] = cursor.getString(cursor.getColumnIndex(UserTable.decodedStrings[9]));
                }
            }
            finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

        return nameAndKey;
    }

    /**
     * Returns null only when the database check fails; a missing user gives a two-element array of
     * nulls, so callers must check both cases.
     */
    protected static String[] getUserNameAndAppKey(long userId) {
        String[] result = null;
        if (!ConfigUtil.checkDatabase(UserTable.decodedStrings[40])) {
            return result;
        } else {
            String table = UserTable.decodedStrings[2];
            String[] columns = new String[] { UserTable.decodedStrings[10], UserTable.decodedStrings[9] };
            String whereClause = StringUtils2.buildSelection(new String[] { UserTable.decodedStrings[21] });
            String[] whereArgs = new String[] { String.valueOf(userId) };
            return readNameAndAppKey(DatabaseOps.query(table, columns, whereClause, whereArgs, null, null));
        }
    }

    /**
     * Returns "" when there is no row, but a row whose column is SQL NULL gives null through
     * getString, so callers can receive either.
     */
    private static String getStringColumn(Cursor cursor, String columnName) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return "";
        } else {
            String result = "";
            try {
                if (cursor.moveToNext()) {
                    result = cursor.getString(cursor.getColumnIndex(columnName));
                }
            } finally {
                cursor.close();
            }
            return result;
        }
    }

    /**
     * Returns 0 both when no row exists and when the stored value is 0, so the two cases cannot be
     * told apart here.
     */
    private static int queryIntColumn(Cursor cursor, String columnName) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return 0;
        } else {
            int result = 0;
            try {
                if (cursor.moveToNext()) {
                    result = cursor.getInt(cursor.getColumnIndex(columnName));
                }
            } finally {
                cursor.close();
            }
            return result;
        }
    }

    /**
     * The selection is just a column name; appending the slot 34 text turns it into a where clause
     * that takes the single bound argument. Unlike the public lookups, this helper does not call
     * checkDatabase.
     */
    private static String queryStringWhere(String selection, String[] selectionArgs, String columnName) {
        return getStringColumn(DatabaseOps.query(UserTable.decodedStrings[2], new String[] { columnName }, selection + UserTable.decodedStrings[34], selectionArgs, null, null), columnName);
    }

    private static int queryIntWhere(String selection, String[] selectionArgs, String columnName) {
        return queryIntColumn(DatabaseOps.query(UserTable.decodedStrings[2], new String[] { columnName }, selection + UserTable.decodedStrings[34], selectionArgs, null, null), columnName);
    }

    /**
     * Reads the user-id column of the first row and returns 0 when there is none; the cursor is
     * closed on every path.
     */
    private static long readUserId(Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            if (cursor != null) {
                cursor.close();
            }

            return 0L;
        } else {
            long userId = 0L;

            try {
                if (cursor.moveToNext()) {
                    userId = cursor.getLong(cursor.getColumnIndex(UserTable.decodedStrings[21]));
                }
            } finally {
                cursor.close();
            }

            return userId;
        }
    }

    /**
     * Unlike getUserIdByName this matches on both name and app key and goes through DatabaseOps,
     * returning 0 when the check fails or no row matches.
     */
    protected static long getuserIdByKey(String userName, String appKey) {
        if (!ConfigUtil.checkDatabase(UserTable.decodedStrings[35])) {
            return 0L;
        } else {
            return readUserId(DatabaseOps.query(UserTable.decodedStrings[2],
                    new String[]{UserTable.decodedStrings[21]},
                    StringUtils2.buildSelection(new String[]{UserTable.decodedStrings[10],
                            UserTable.decodedStrings[9]}),
                    new String[]{userName, appKey}, null, null));
        }
    }

    /**
     * Returns "" when the user has no row; syncConversationTitle uses this same lookup to see
     * whether a stored note name should keep the conversation title.
     */
    protected static String getNoteName(long userId) {
        return queryStringWhere(UserTable.decodedStrings[21], new String[]{String.valueOf(userId)}, UserTable.decodedStrings[20]);
    }

    protected static String getNoteText(long userId) {
        return queryStringWhere(UserTable.decodedStrings[21], new String[]{String.valueOf(userId)}, UserTable.decodedStrings[22]);
    }

    /**
     * Returns the raw stored flag, 1 for friend and 0 otherwise as written by toContentValues, and
     * 0 also when the user has no row.
     */
    protected static int getFriendFlag(long userId) {
        return queryIntWhere(UserTable.decodedStrings[21], new String[]{String.valueOf(userId)}, UserTable.decodedStrings[29]);
    }

    /**
     * Like the other int getters, a missing user reads as 0.
     */
    protected static int getBlacklist(long userId) {
        return queryIntWhere(UserTable.decodedStrings[21], new String[]{String.valueOf(userId)}, UserTable.decodedStrings[25]);
    }

    protected static int getNoDisturb(long userId) {
        return queryIntWhere(UserTable.decodedStrings[21], new String[]{String.valueOf(userId)}, UserTable.decodedStrings[15]);
    }

    /**
     * Never returns null: a null or empty cursor gives an empty list, and the cursor is closed in
     * all cases.
     */
    static List<UserInfo> readUserList(Cursor cursor) {
        List<UserInfo> users = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    users.add(readUser(cursor));
                }
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
        }

        return users;
    }

    /**
     * Sets the Gender enum from the stored gender string; when no branch matches, the gender
     * already on the entity stays as it is.
     */
    private static void fillGender(UserEntity user) {
        UserInfo.Gender gender;
        String temp = user.getGenderString();
        if (temp.equals("")) {
            gender = UserInfo.Gender.unknown;
            user.setGender(gender);
        }
        else if (temp.equals("")) {
            gender = UserInfo.Gender.male;
            user.setGender(gender);
        }
        else if (temp.equals("")) {
            gender = UserInfo.Gender.female;
            user.setGender(gender);
        }
    }

    /**
     * Copies every column of the current row into a new entity without moving the cursor, so
     * callers must position it first. A null cursor gives null.
     */
    private static UserEntity readUser(Cursor cursor) {
        if (cursor == null) {
            return null;
        } else {
            UserEntity user = new UserEntity();
            user.setUserID(cursor.getLong(cursor.getColumnIndex(UserTable.decodedStrings[21])));
            user.setUserName(cursor.getString(cursor.getColumnIndex(UserTable.decodedStrings[10])));
            user.setNickname(cursor.getString(cursor.getColumnIndex(UserTable.decodedStrings[26])));
            user.setNotename(cursor.getString(cursor.getColumnIndex(UserTable.decodedStrings[20])));
            user.setNoteText(cursor.getString(cursor.getColumnIndex(UserTable.decodedStrings[22])));
            user.setSignature(cursor.getString(cursor.getColumnIndex(UserTable.decodedStrings[24])));
            user.setExtraField(cursor.getString(cursor.getColumnIndex(UserTable.decodedStrings[18])));
            user.setRegion(cursor.getString(cursor.getColumnIndex(UserTable.decodedStrings[23])));
            user.setAddress(cursor.getString(cursor.getColumnIndex(UserTable.decodedStrings[19])));
            user.setStar(cursor.getInt(cursor.getColumnIndex(UserTable.decodedStrings[28])));
            user.setBlacklist(cursor.getInt(cursor.getColumnIndex(UserTable.decodedStrings[25])));
            user.setNoDisturb(cursor.getInt(cursor.getColumnIndex(UserTable.decodedStrings[15])));
            String gender = cursor.getString(cursor.getColumnIndex(UserTable.decodedStrings[27]));
            // The friend column is 1 for a friend; any other stored value, including 0, reads as
            // not a friend.
            user.setFriend(cursor.getInt(cursor.getColumnIndex(UserTable.decodedStrings[29])) == 1);
            // The gender string must be set before fillGender, which reads it to pick the enum.
            user.setGenderString(gender);
            fillGender(user);
            user.setAvatar(cursor.getString(cursor.getColumnIndex(UserTable.decodedStrings[16])));
            user.setmTime(cursor.getInt(cursor.getColumnIndex(UserTable.decodedStrings[17])));
            String appKey = cursor.getString(cursor.getColumnIndex(UserTable.decodedStrings[9]));
            if (TextUtils.isEmpty(appKey)) {
                // Rows without an app key get the current one and are written back
                user.setAppKey(JCoreInterface.getAppKey());
                String temp = user.getUserName();
                // The write-back is skipped when the database check fails, but the entity returned
                // still carries the current app key.
                if (ConfigUtil.checkDatabase(UserTable.decodedStrings[42])) {
                    if (temp != null) {
                        ContentValues cv = new ContentValues();
                        cv.put(UserTable.decodedStrings[9], JCoreInterface.getAppKey());
                        // Matches rows by name only, so every row with this name gets the current
                        // app key. The update runs asynchronously and its result is not awaited.
                        DatabaseOps.updateAsync(UserTable.decodedStrings[2], cv, StringUtils2.buildSelection(new String[] { UserTable.decodedStrings[10] }), new String[] { temp });
                        return user;
                    }
                    // A row without a name cannot be matched for the write-back, so it is only
                    // logged and the entity is returned with the app key filled in.
                    Logger2.info(UserTable.decodedStrings[0], UserTable.decodedStrings[43]);
                }
                Task.forResult(Boolean.valueOf(false));
            } else {
                user.setAppKey(appKey);
            }

            return user;
        }
    }

    /**
     * Reads the count column named in slot 7 from each row, so the last row's value decides. Logs
     * the count and returns true only for a count above zero; a null or empty cursor gives false.
     */
    private static boolean hasCount(Cursor cursor) {
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            try {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(UserTable.decodedStrings[7]));
                }
            }
            finally {
                cursor.close();
            }

        }
        else if (cursor != null) {
            cursor.close();
        }

        Logger2.debug(UserTable.decodedStrings[0], UserTable.decodedStrings[8] + count);
        return count > 0;
    }

    /**
     * Inserts with every optional column and, through InsertCallback, notifies listeners only for
     * a positive row id.
     */
    protected static Task<Long> insertUserAsync(UserEntity user) {
        ContentValues cv = UserTable.toContentValues(user, true, true, true);
        return DatabaseOps.insertAsync(UserTable.decodedStrings[2], cv).continueWithTask(new UserTable.InsertCallback(user, cv));
    }

    /**
     * Resolves to false without touching the database when the check fails or the user is null.
     * Matches on name plus app key, and the flags choose which optional columns are overwritten.
     */
    protected static Task<Boolean> updateUserAsync(UserEntity user, boolean notify, boolean withBlacklist, boolean withNoDisturb, boolean withFriendInfo) {
        Task result;
        if(ConfigUtil.checkDatabase(decodedStrings[12]) && user != null) {
            ContentValues cv = UserTable.toContentValues(user, withBlacklist, withNoDisturb, withFriendInfo);
            Task task = DatabaseOps.updateAsync(UserTable.decodedStrings[2], cv, StringUtils2.buildSelection(new String[] { UserTable.decodedStrings[10], UserTable.decodedStrings[9] }), new String[] { user.getUserName(), user.getAppKey() });
            result = task.continueWith(new UserTable.UpdateCallback(notify, user, cv));
        }
        else {
            result = Task.forResult(Boolean.valueOf(false));
        }

        return result;
    }

    /**
     * Fans one written user out to the conversation layer: title first, then avatar path, then
     * user info, and finally the name, app key and id in the ChatIdQuery cache.
     */
    private static void notifyUserUpdated(UserEntity user, ContentValues updateValues){
        String name = user.getUserName();
        String appKey = user.getAppKey();
        long userId = user.getUserID();
        syncConversationTitle(userId, name, appKey, updateValues);

        // The avatar path is pushed only when the entity holds an avatar file; the stored avatar
        // column alone does not trigger it.
        if (user.getAvatarFile() != null){
            Logger2.debug(UserTable.decodedStrings[0], UserTable.decodedStrings[1] + user.getAvatarFile());
            ConversationManager.getInstance().updateAvatarPath(ConversationType.single, name, appKey,
                    user.getAvatarFile().getAbsolutePath());
        }
        // update userInfo
        ConversationManager.getInstance().updateUserInfo(name, appKey, updateValues);
        ChatIdQuery.cacheUser(name, appKey, userId);
    }

    /**
     * Chooses the single-chat title: a note name in the values wins. With only a nickname, the
     * stored note name is read, and the nickname is used only if that is empty. With a note name
     * set to "" and no nickname, the stored nickname replaces it. When both keys are absent
     * nothing changes.
     */
    private static void syncConversationTitle(long userId, String userName, String appKey,
                                              ContentValues updateValues) {
        String nickName = updateValues.getAsString(UserTable.decodedStrings[26]);
        String noteName = updateValues.getAsString(UserTable.decodedStrings[20]);

        boolean shouldUpdate = false;

        // TextUtils.isEmpty is true for both null and "", so this branch covers an absent note
        // name as well as one cleared to "".
        if (TextUtils.isEmpty(noteName)){
            if (!TextUtils.isEmpty(nickName)){
                // Called after the row was written, so this reads the note name as it now stands.
                // For example values {nickname: x} against a stored note name of y keep the title
                // unchanged, while an empty stored note name makes the title x.
                noteName = queryStringWhere(UserTable.decodedStrings[21], new String[]{String.valueOf(userId)}, UserTable.decodedStrings[20]);
                if (TextUtils.isEmpty(noteName)){
                    noteName = nickName;
                    Logger2.debug(UserTable.decodedStrings[0], UserTable.decodedStrings[36]);
                    shouldUpdate = true;
                }
            }else if(noteName != null){
                nickName = queryStringWhere(UserTable.decodedStrings[21], new String[]{String.valueOf(userId)}, UserTable.decodedStrings[26]);
                if (!TextUtils.isEmpty(nickName)){
                    noteName = nickName;
                    Logger2.debug(UserTable.decodedStrings[0], UserTable.decodedStrings[37]);
                    shouldUpdate = true;
                }
            }
        }else{
            Logger2.debug(UserTable.decodedStrings[0], UserTable.decodedStrings[38]);
            shouldUpdate = true;
        }

        if (shouldUpdate){
            Logger2.debug(UserTable.decodedStrings[0], UserTable.decodedStrings[39] + noteName);
            ConversationManager.getInstance().updateConversationTitle(ConversationType.single, userName, appKey, noteName);
        }
    }

    /**
     * Runs after insertUserAsync and notifies only for a positive row id; it returns the insert
     * task itself rather than a boolean, so UpdateOrLoadTask maps the id to a boolean afterwards.
     */
    private static class InsertCallback implements AsyncCallback {
        private final UserEntity user;
        private final ContentValues updateValues;

        InsertCallback(UserEntity user, ContentValues updateValues) {
            this.user = user;
            this.updateValues = updateValues;
        }

        @Override
        public Object then(Task task) throws Exception {
            // The unboxing assumes the insert task finished with a Long; a null result would throw
            // here.
            if ((Long) task.getResult() > 0L) {
                UserTable.notifyUserUpdated(this.user, this.updateValues);
            }
            return task;
        }
    }

    /**
     * Holds what updateUserAsync needs after its update finishes: the notify flag, the entity and
     * the exact values written.
     */
    private static class UpdateCallback implements AsyncCallback {
        private final boolean notify;
        private final UserEntity user;
        private final ContentValues updateValues;

        UpdateCallback(boolean notify, UserEntity user, ContentValues updateValues) {
            this.notify = notify;
            this.user = user;
            this.updateValues = updateValues;
        }

        @Override
        public Object then(Task task) throws Exception {
            // The update's boolean passes through unchanged, so callers of updateUserAsync see the
            // database result whether or not anything was notified.
            boolean updated = (Boolean) task.getResult();
            if (updated && this.notify) {
                UserTable.notifyUserUpdated(this.user, this.updateValues);
            }

            return updated;
        }
    }

    /**
     * Follow-up for updateUserById, where only the id and values are known, so the name and app
     * key come from ChatIdQuery.
     */
    private static class UpdateByIdCallback implements AsyncCallback {
        private final ContentValues updateValues;
        private final long userId;

        UpdateByIdCallback(ContentValues updateValues, long userId) {
            this.updateValues = updateValues;
            this.userId = userId;
        }

        @Override
        public Object then(Task task) throws Exception {
            boolean updated = (Boolean) task.getResult();
            // On success only user info and the title are refreshed, user info first; unlike
            // notifyUserUpdated it neither touches the avatar path nor re-caches the id.
            if (updated) {
                String userName = ChatIdQuery.getUserName(this.userId);
                String appKey = ChatIdQuery.getAppKey(this.userId);
                ConversationManager.getInstance().updateUserInfo(userName, appKey, this.updateValues);
                syncConversationTitle(this.userId, userName, appKey, this.updateValues);
            }

            return updated;
        }

    }

    // Turns the count query result into an "exists" flag
    private static class CursorParser implements AsyncCallback {

        @Override
        public Object then(Task task) throws Exception {
            return hasCount((Cursor) task.getResult());
        }

    }

    // Updates the stored user if it exists, inserts it otherwise
    private static class UpdateOrLoadTask implements AsyncCallback {
        private final UserEntity user;

        UpdateOrLoadTask(UserEntity user) {
            this.user = user;
        }

        @Override
        public Object then(Task task) throws Exception {
            // The previous step's result is the exists flag from CursorParser.
            if ((Boolean) task.getResult()) {
                // Existing users are updated with notification on and the friend columns written,
                // while the blacklist and no-disturb columns keep their stored values.
                return updateUserAsync(this.user, true, false, false, true);
            }

            // Maps the insert's row id to a boolean so both branches resolve to a Task of Boolean,
            // as saveUser's signature expects.
            return insertUserAsync(this.user).continueWith(new AsyncCallback() {
                @Override
                public Object then(Task inserted) throws Exception {
                    return (Long) inserted.getResult() > 0L;
                }
            });
        }

    }

    /**
     * Every member is static, so an instance carries no state.
     */
    public UserTable() {
    }
}
