/*
 * Maps chat conversations to rows of one database table and back, and keeps each conversation's
 * display name, app key and latest-message summary in step with that row. Every query and update
 * locates a row through the paired buildKeyColumns and buildArgs helpers: group conversations are
 * matched by type and target id, all other types also by app key. Rows are read through cursor
 * helpers that close their cursor in a finally block. createConversation serialises on a shared
 * lock, creates the conversation's message tables, and then writes the row either at once or
 * through a chain of async tasks. Most reads and writes first check ConfigUtil.isReady and return
 * false or null when it fails.
 */
package cn.jpush.im.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.task.AsyncCallback;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.InternalContent;
import cn.jpush.im.android.conversation.InternalMessage;
import cn.jpush.im.android.database.migration.MigrationHelper;
import cn.jpush.im.android.messaging.ConfigUtil;
import cn.jpush.im.android.messaging.Logger2;
import cn.jpush.im.android.messaging.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ConversationDao {

    /**
     * Filled once when the class loads. The table name, column names, SQL fragments and log texts
     * used throughout this class are all read from fixed slots, so each index must keep one
     * meaning everywhere it is used.
     */
    private static final String[] STRINGS;

    /**
     * Shared monitor for the check-then-create step in createConversation; no other method in this
     * class synchronises on it.
     */
    private static final Object lock = new Object();

    static {
        // The table has 58 slots; the highest index read anywhere in this class is 57.
        String[] decoded = new String[58];
        for (int index = 0; index < decoded.length; index++) {
            decoded[index] = decode("");
        }
        STRINGS = decoded;
    }

    // 还原以循环异或方式存储的字符串常量。
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so
        // position 7 uses the third key. XOR is its own inverse, so the same pass applied to plain
        // text would give the stored form. intern() makes equal constants share one String
        // instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Appends the connector and clause only when the clause is non-empty, so a null or "" clause
     * counts the whole table. whereArgs must supply one value per placeholder in the clause, and
     * readCountColumn closes the cursor.
     */
    public static int countWhere(String whereClause, String[] whereArgs) {
        String SQL = STRINGS[15];
        if (!TextUtils.isEmpty(whereClause)) {
            SQL += STRINGS[14] + whereClause;
        }
        return readCountColumn(DatabaseOps.rawQuery(SQL, whereArgs));
    }

    /**
     * Returns -1 for null or empty text and for anything Long.parseLong rejects, such as "12a" or
     * a value beyond the long range. Callers treat -1 as "no usable id".
     */
    private static long parseId(String targetId) {
        long actualId;
        try {
            if (!TextUtils.isEmpty(targetId)) {
                actualId = Long.parseLong(targetId);
            } else {
                Logger2.error(STRINGS[7], STRINGS[18] + targetId);
                actualId = -1;
            }
        } catch (NumberFormatException e) {
            Logger2.error(STRINGS[7], STRINGS[17]);
            actualId = -1;
        }
        return actualId;
    }

    /**
     * Builds a full row for insert or update. The cast assumes the latest message is an
     * InternalMessage. The avatar column is added only when the file exists on disk, so a missing
     * file leaves that column out of the values: an insert gets the column default and an update
     * keeps the stored path.
     */
    private static ContentValues toContentValues(ConversationImpl conversation) {
        InternalMessage latestMsg = (InternalMessage) conversation.getLatestMessage();
        ContentValues cv = new ContentValues();
        cv.put(STRINGS[51], conversation.getId());
        cv.put(STRINGS[0], conversation.getType().toString());
        cv.put(STRINGS[1], conversation.getTargetId());
        cv.put(STRINGS[13], conversation.getUnReadMsgCnt());
        cv.put(STRINGS[22], conversation.getOwnerUsername());

        cv.put(STRINGS[16], conversation.getTitle());


        cv.put(STRINGS[2], conversation.getTargetAppKey());
        File avatarFile = conversation.getAvatarFile();
        if (avatarFile != null && avatarFile.exists()) {
            cv.put(STRINGS[3], avatarFile.getAbsolutePath());
        }

        // With a latest message, text content is stored as its text and every other content type
        // as "", with the message's create time. Without one, the conversation's own last-message
        // date is kept, and the row records the text type with empty text.
        if (latestMsg != null) {
            cv.put(STRINGS[50], latestMsg.getContentType().toString());
            // compareTo returning 0 on an enum means it is the same constant as text.
            if (latestMsg.getContentType().compareTo(ContentType.text) == 0) {
                TextContent txt = (TextContent) latestMsg.getContent();
                cv.put(STRINGS[48], txt.getText());
            } else {
                cv.put(STRINGS[48], "");
            }
            cv.put(STRINGS[49], latestMsg.getCreateTime());
        } else {
            cv.put(STRINGS[49], conversation.getLastMsgDate());
            cv.put(STRINGS[50], ContentType.text.toString());
            cv.put(STRINGS[48], "");
        }
        return cv;
    }

    /**
     * Asynchronous single-row update keyed by conversation identity. It returns an
     * already-finished false task when the store isn't ready or when targetId or values is null.
     * For group conversations appKey is not part of the match.
     */
    protected static Task<Boolean> updateValues(final ConversationType type,
                                             String targetId,
                                             final String appKey,
                                             ContentValues values) {
        if (!ConfigUtil.isReady(STRINGS[21])) {
            return Task.forResult(false);
        }

        if (targetId == null || values == null) {
            Logger2.warn(STRINGS[7], STRINGS[20] + type + STRINGS[5] + targetId);
            return Task.forResult(false);
        }

        // Both helpers take the same type, so the clause and its arguments agree: two placeholders
        // and two values for group, three of each otherwise.
        String WHERE = buildKeyColumns(type);
        String[] whereArgs = buildArgs(type, targetId, appKey);

        return DatabaseOps.updateAsync(STRINGS[8], values, WHERE, whereArgs);
    }

    protected static Task<Boolean> updateTitle(final ConversationType type,
                                            final String targetId,
                                            final String appKey,
                                            final String title) {
        ContentValues cv = new ContentValues();
        cv.put(STRINGS[16], title);
        return updateValues(type, targetId, appKey, cv);
    }

    protected static Task<Boolean> updateAvatarPath(final ConversationType type,
                                              final String targetId,
                                              final String appKey,
                                              final String avatorPath) {
        // A null path is put as a null value, so the stored avatar path is replaced with null.
        ContentValues cv = new ContentValues();
        cv.put(STRINGS[3], avatorPath);
        return updateValues(type, targetId, appKey, cv);
    }

    /**
     * Unlike toContentValues, a prompt message keeps its prompt text here; other non-text types
     * store "". When latestMessage is null, the time column is left out, so the stored
     * last-message date stays as it was.
     */
    protected static Task<Boolean> updateLatestMessage(final ConversationType type,
                                                       final String targetId,
                                                       final String appKey,
                                                       final Message latestMessage) {
        ContentValues cv = new ContentValues();
        if (latestMessage != null) {
            cv.put(STRINGS[50], latestMessage.getContentType().toString());
            String latestText = "";
            if (ContentType.text == latestMessage.getContentType()) {
                latestText = ((TextContent) latestMessage.getContent()).getText();
            } else if (ContentType.prompt == latestMessage.getContentType()) {
                latestText = ((PromptContent) latestMessage.getContent()).getPromptText();
            }
            cv.put(STRINGS[48], latestText);
            cv.put(STRINGS[49], latestMessage.getCreateTime());
        } else {
            cv.put(STRINGS[50], ContentType.text.toString());
            cv.put(STRINGS[48], "");
        }

        return updateValues(type, targetId, appKey, cv);
    }

    protected static Task<Boolean> resetUnreadCount(final ConversationType type,
                                                 final String targetId,
                                                 final String appKey) {
        ContentValues cv = new ContentValues();
        // Goes through updateValues, so the task yields false and nothing changes when the store
        // isn't ready.
        cv.put(STRINGS[13], 0);
        return updateValues(type, targetId, appKey, cv);
    }

    /**
     * Has no readiness check. It returns 0 when no row matches, and if several rows match, the
     * last row read decides the result.
     */
    protected static int getUnreadCount(final ConversationType type,
                                        final String targetId,
                                        final String appKey) {

        String[] columns = new String[] { STRINGS[13] };
        String WHERE = buildKeyColumns(type);
        String[] whereArgs = buildArgs(type, targetId, appKey);

        Cursor cursor = DatabaseOps.query(STRINGS[8],
                columns,
                WHERE,
                whereArgs,
                null,
                null);
        return readUnreadCount(cursor);
    }

    /**
     * Example: group yields a clause over the type and target-id columns, while single yields the
     * same two plus the app-key column. buildArgs must produce values in this same order.
     */
    private static String buildKeyColumns(ConversationType type) {
        String WHERE = StringUtils2.buildWhereClause(ConversationType.group == type ?
                new String[]{STRINGS[0], STRINGS[1]} :
                new String[]{STRINGS[0], STRINGS[1], STRINGS[2]});
        return WHERE;
    }

    /**
     * Reads the row the cursor is already positioned on; readFirst and readAll do the positioning.
     * ConversationType.valueOf and ContentType.valueOf throw if the stored text is null or names
     * no constant.
     */
    private static ConversationImpl readConversation(Cursor data) {
        if (data == null) {
            return null;
        }
        String targetId = data.getString(data.getColumnIndex(STRINGS[1]));

        ConversationType type = ConversationType.valueOf(data.getString(data.getColumnIndex(STRINGS[0])));
        ConversationImpl conv = new ConversationImpl();
        conv.setId(data.getString(data.getColumnIndex(STRINGS[51])));
        conv.setTargetId(targetId);
        conv.setType(type);
        conv.setLatestType(ContentType.valueOf(data.getString(data.getColumnIndex(STRINGS[50]))));
        conv.setLatestText(data.getString(data.getColumnIndex(STRINGS[48])));
        conv.setLastMsgDate(data.getLong(data.getColumnIndex(STRINGS[49])));
        conv.setUnReadMsgCnt(data.getInt(data.getColumnIndex(STRINGS[13])));
        conv.setOwnerUsername(data.getString(data.getColumnIndex(STRINGS[22])));
        String title = data.getString(data.getColumnIndex(STRINGS[16]));
        String avatar = data.getString(data.getColumnIndex(STRINGS[3]));
        // A stored non-empty title is trusted together with the stored avatar path. Otherwise the
        // title is derived again from local user or group data.
        if (!TextUtils.isEmpty(title)) {
            conv.setTitle(title);
            conv.setAvatarPath(avatar);
        } else {
            fillDisplayName(conv, null);
        }

        /*
         * 单聊会话没有appkey时，使用默认appkey，并回写到数据库。
         */
        String targetAppKey = data.getString(data.getColumnIndex(STRINGS[2]));
        // A single conversation with no stored app key gets the default key in memory. When ready,
        // that key is also written back asynchronously, matched by the conversation id column
        // only, and the write is not awaited. All other cases keep the stored key, even an empty
        // one.
        if (TextUtils.isEmpty(targetAppKey) && type == ConversationType.single) {
            targetAppKey = JCoreInterface.getAppKey();
            conv.setTargetAppKey(JCoreInterface.getAppKey());
            if (ConfigUtil.isReady(STRINGS[53])) {
                if (targetId != null) {
                    ContentValues cv = new ContentValues();
                    cv.put(STRINGS[2], JCoreInterface.getAppKey());
                    DatabaseOps.updateAsync(STRINGS[8],
                            cv,
                            StringUtils2.buildWhereClause(new String[]{STRINGS[51]}),
                            new String[]{conv.getId()});
                } else {
                    Logger2.warn(STRINGS[7], STRINGS[55]);
                    Task.forResult(false);
                }
            } else {
                Task.forResult(false);
            }
        } else {
            conv.setTargetAppKey(targetAppKey);
        }

        // 确保群和用户信息同步完成。
        if (type == ConversationType.group) {
            // parseId turns a non-numeric group id into -1, which skips the fetch instead of
            // throwing. Neither fetch is awaited, so the conversation returned reflects only what
            // was stored locally at read time.
            long gid = parseId(targetId);
            if (-1 != gid && !GroupInfoDao.exists(gid)) {
                Logger2.debug(STRINGS[7], STRINGS[57]);
                JMessageClient.getGroupInfo(gid, new GetGroupInfoCallback() {

                    @Override
                    public void gotResult(int status, String desc, GroupInfo groupInfo) {
                    }
                });
            }
        } else if (!UserTable.existsUser(targetId, targetAppKey)) {
            Logger2.debug(STRINGS[7], STRINGS[52]);
            JMessageClient.getUserInfo(targetId, targetAppKey, new GetUserInfoCallback() {

                @Override
                public void gotResult(int status, String desc, UserInfo userInfo) {
                }
            });
        }

        // The owner identity is not read from the row. It is rebuilt from the absolute hash code
        // of target id plus app key, the same formula createConversation uses, so a read and a
        // create for the same target agree. Example: a hash of -12345 gives the digits 12345 after
        // the prefix.
        String identity = String.valueOf(Math.abs((conv.getTargetId() + conv.getTargetAppKey()).hashCode()));
        conv.setOwnerIdentity(STRINGS[36] + identity);
        Logger2.debug(STRINGS[7], STRINGS[56] + conv.getOwnerIdentity());

        Logger2.debug(STRINGS[7], STRINGS[54] + conv);
        return conv;
    }

    /**
     * Has no readiness check. The list has one entry per row, including repeats and nulls, and is
     * empty when the table has no rows.
     */
    public static List<String> getAllOwnerUsernames() {
        Cursor cursor =
                DatabaseOps.query(STRINGS[8],
                        new String[]{STRINGS[22]},
                        null,
                        null,
                        null,
                        null);
        return readOwnerUsernames(cursor);
    }

    /**
     * Same guards and key matching as updateValues, but it blocks until DatabaseOps.update returns
     * and reports its boolean directly.
     */
    protected static boolean updateValuesSync(final ConversationType type,
                                              String targetId,
                                              final String appKey,
                                              ContentValues values) {
        if (!ConfigUtil.isReady(STRINGS[21])) {
            return false;
        }

        if (targetId == null || values == null) {
            Logger2.warn(STRINGS[7], STRINGS[20] + type + STRINGS[5] + targetId);
            return false;
        }

        Logger2.debug(STRINGS[7], STRINGS[19] + values);

        String WHERE = buildKeyColumns(type);
        String[] whereArgs = buildArgs(type, targetId, appKey);

        return DatabaseOps.update(STRINGS[8], values, WHERE, whereArgs);
    }

    /**
     * Appends to the caller's list, so existing entries stay. The cast to T is unchecked: each
     * element added is a ConversationImpl whatever T the caller names. The finally block closes
     * the cursor even if reading a row throws.
     */
    private static <T extends Conversation> List<T> readAll(Cursor data, List<T> list) {
        try {
            if (data != null && data.getCount() > 0) {
                while (data.moveToNext()) {
                    T conv = (T) readConversation(data);
                    list.add(conv);
                }
            }
        } finally {
            if (data != null) {
                data.close();
            }
        }
        return list;
    }

    /**
     * Reads every column of every row, passing the same fifth argument as queryFirst. Results go
     * through readAll into the supplied list.
     */
    protected static <T extends Conversation> List<T> queryAll(List<T> list) {
        Cursor cursor =
                DatabaseOps.query(STRINGS[8],
                        null,
                        null,
                        null,
                        STRINGS[11],
                        null);
        return readAll(cursor, list);
    }

    /**
     * Removes the conversation row first. The message records under ownerKey are deleted only
     * after the row delete reports true and when ownerKey is non-null.
     */
    static Task<Boolean> deleteConversation(final ConversationType type,
                                          String targetId,
                                          final String appKey,
                                          final String ownerKey) {

        if (type == null || targetId == null) {
            Logger2.warn(STRINGS[7], STRINGS[6] + type + STRINGS[5] + targetId + STRINGS[4] + appKey);
            return Task.forResult(false);
        }

        String WHERE = buildKeyColumns(type);
        String[] whereArgs = buildArgs(type, targetId, appKey);

        return DatabaseOps.deleteAsync(
                STRINGS[8],
                WHERE,
                whereArgs)
                .continueWith(new AsyncCallback<Boolean, Object>() {
                    @Override
                    public Object then(Task<Boolean> task) throws Exception {
                        if (task.getResult() && ownerKey != null) {
                            /*
                             * 删除聊天记录
                             */
                            MessageDao.deleteMessages(ownerKey);
                        }
                        return true;
                    }
                });
    }

    /**
     * Reads only the first row and ignores the rest. It returns null for a null or empty cursor
     * and always closes a non-null cursor.
     */
    private static ConversationImpl readFirst(Cursor data) {
        ConversationImpl conv = null;
        try {
            if (data != null && data.getCount() > 0) {
                if (data.moveToFirst()) {
                    conv = readConversation(data);
                }
            }
        } finally {
            if (data != null) {
                data.close();
            }
        }
        return conv;
    }

    /**
     * Matches on type and target id only, whatever the type, so a single conversation is found
     * under any app key. A target id of 0 is treated as absent. Example: (single, 42) returns the
     * first single row whose target id is "42".
     */
    protected static ConversationImpl queryByTargetId(ConversationType type, long targetId) {
        if (type == null || 0 == targetId) {
            return null;
        }

        final String WHERE = StringUtils2.buildWhereClause(new String[]{STRINGS[0], STRINGS[1]});
        final String[] whereArgs = new String[]{type.toString(), String.valueOf(targetId)};
        return queryFirst(WHERE, whereArgs);
    }

    private static ConversationImpl queryFirst(String where, String[] whereArgs) {

        // When the store isn't ready, callers get null, just as they would for a row that doesn't
        // exist.
        if (!ConfigUtil.isReady(STRINGS[12])) {
            return null;
        }

        Cursor cursor =
                DatabaseOps.query(STRINGS[8],
                        null,
                        where,
                        whereArgs,
                        STRINGS[11],
                        null);

        return readFirst(cursor);
    }

    /**
     * Values in the column order of buildKeyColumns: type text, target id, then the app key only
     * for non-group types.
     */
    private static String[] buildArgs(ConversationType type, String targetId, String targetAppKey) {
        String[] whereArgs = ConversationType.group == type ?
                new String[]{type.toString(), targetId} :
                new String[]{type.toString(), targetId, targetAppKey};
        return whereArgs;
    }

    /**
     * Returns null when the store isn't ready or when type or target id is missing. An existing
     * conversation from ConversationManager is returned unchanged with no database write.
     * Otherwise a new one is built, its message tables are created, pending group notices are
     * saved, and its row is inserted or updated.
     */
    protected static ConversationImpl createConversation(final ConversationType type,
                                                         final String originalTargetId,
                                                         final String originalTargetAppKey,
                                                         final String originalTitle,
                                                         long last_msg_date,
                                                         boolean asyncWrite) {

        if (!ConfigUtil.isReadyFor(STRINGS[42], null)) {
            return null;
        }

        if (type == null || TextUtils.isEmpty(originalTargetId)) {
            Logger2.error(STRINGS[7], STRINGS[35] + type + STRINGS[24] + originalTargetId);
            return null;
        }

        // Only single conversations fall back to the default app key. Other types keep what was
        // passed, and group matching ignores it anyway.
        final String targetAppKey = (ConversationType.single == type && TextUtils.isEmpty(originalTargetAppKey)) ?
                JCoreInterface.getAppKey() : originalTargetAppKey;

        //防止多线程创建会话

        ConversationImpl cv;
        // The load and the creation happen under one lock, so two callers for the same target
        // can't both build and write a new conversation.
        synchronized (lock) {
            cv = (ConversationManager.getInstance().loadConversation(type, originalTargetId, targetAppKey));
            if (cv == null) {

                cv = new ConversationImpl();
                cv.setType(type);
                cv.setTargetId(originalTargetId);
                cv.setLastMsgDate(last_msg_date);
                cv.setTargetAppKey(targetAppKey);

                // The owner username comes from the hash of the conversation id. The identity
                // comes from target id plus app key, matching the formula in readConversation.
                String username = STRINGS[37] + String.valueOf(Math.abs(cv.getId().hashCode()));
                String identity = STRINGS[36] + String.valueOf(Math.abs((cv.getTargetId() + cv.getTargetAppKey()).hashCode()));
                cv.setOwnerUsername(username);
                cv.setOwnerIdentity(identity);
                Logger2.debug(STRINGS[7], STRINGS[38] + cv.getOwnerIdentity());

                //创建此会话的聊天记录表
                DatabaseOps.execSQL(STRINGS[39] + cv.getOwnerUsername() + STRINGS[47]);
                // The first statement splices the owner username into the SQL text, which is safe
                // to splice only because it is a fixed prefix followed by digits. The second
                // builds its statement from the owner identity.
                DatabaseOps.execSQL(MigrationHelper.createTableSql(cv.getOwnerIdentity()));

                fillDisplayName(cv, originalTitle);

                /*
                 * 针对群聊，保存本地暂存的群聊系统通知。
                 */
                if (ConversationType.group == cv.getType()) {
                    // Long.parseLong throws NumberFormatException for a non-numeric group id,
                    // unlike parseId, which returns -1.
                    final long gid = Long.parseLong(cv.getTargetId());
                    if (GroupNoticeStore.hasNotice(gid)) {
                        InternalContent content = GroupNoticeStore.getNoticeContent(gid);
                        // The stored notice time is scaled by 1000 in long arithmetic, so 1500
                        // becomes 1500000 without int overflow.
                        long createTime = GroupNoticeStore.getNoticeTime(gid) * 1000L;
                        InternalMessage savedMsg = (InternalMessage) cv.saveReceivedMessage(
                                content,
                                "",
                                STRINGS[44],
                                "",
                                createTime,
                                0,
                                "");

                        if (savedMsg != null) {
                            /*
                             * 保存成功，再去清理本地保存的群聊提醒。
                             */
                            GroupNoticeStore.removeNotice(gid);
                        }
                    }
                }
                //写入数据库
                if (!asyncWrite) {
                    // Synchronous write: the key-column count decides between an update matched by
                    // id and an insert. If the store isn't ready or the key is incomplete, exists
                    // stays false and the row is inserted.
                    final ContentValues tmp = toContentValues(cv);

                    ConversationType convType = cv.getType();
                    String targetId = cv.getTargetId();
                    String convAppKey = cv.getTargetAppKey();
                    boolean exists = false;
                    if (ConfigUtil.isReady(STRINGS[46])) {
                        if (convType != null && targetId != null) {
                            String where = buildKeyColumns(convType);
                            String[] whereArgs = buildArgs(convType, targetId, convAppKey);
                            exists = countWhere(where, whereArgs) > 0;
                        } else {
                            Logger2.warn(STRINGS[7], STRINGS[43] + convType + STRINGS[24] + targetId + STRINGS[25] + convAppKey);
                        }
                    }

                    if (exists) {
                        DatabaseOps.update(STRINGS[8],
                                tmp,
                                STRINGS[41],
                                new String[]{
                                        cv.getId()
                                });
                    } else {
                        DatabaseOps.insert(STRINGS[8], tmp);
                    }

                } else {
                    // Asynchronous write. The existence check builds the same SQL as countWhere,
                    // and its cursor is reduced to a boolean.
                    final ContentValues tmp = toContentValues(cv);
                    // A separate final copy is needed because cv is reassigned above and the
                    // anonymous callback can only capture an effectively final variable.
                    final ConversationImpl finalCv = cv;


                    ConversationType convType = cv.getType();
                    String targetId = cv.getTargetId();
                    String convAppKey = cv.getTargetAppKey();

                    Task<Boolean> exists;
                    if (!ConfigUtil.isReady(STRINGS[45])) {
                        exists = Task.forResult(false);
                    } else if (convType != null && targetId != null) {
                        String where = buildKeyColumns(convType);
                        String[] whereArgs = buildArgs(convType, targetId, convAppKey);
                        String sql = STRINGS[15];

                        exists = DatabaseOps.rawQueryAsync(!TextUtils.isEmpty(where) ? sql + STRINGS[14] + where : sql, whereArgs)
                                .continueWith(new AsyncCallback<Cursor, Integer>() {
                                    @Override
                                    public Integer then(Task<Cursor> task) throws Exception {
                                        return readCountColumn(task.getResult());
                                    }
                                }).continueWith(new AsyncCallback<Integer, Boolean>() {
                                    @Override
                                    public Boolean then(Task<Integer> task) throws Exception {
                                        return task.getResult() > 0;
                                    }
                                });
                    } else {
                        Logger2.warn(STRINGS[7], STRINGS[40] + convType + STRINGS[24] + targetId + STRINGS[25] + convAppKey);
                        exists = Task.forResult(false);
                    }

                    // onSuccess runs only if the existence check finished without error, so a
                    // failed check writes nothing. This method has already returned by then.
                    exists.onSuccess(new AsyncCallback<Boolean, Object>() {
                        @Override
                        public Object then(Task<Boolean> task) throws Exception {
                            if (task.getResult()) {
                                DatabaseOps.update(STRINGS[8],
                                        tmp,
                                        STRINGS[41],
                                        new String[]{
                                                finalCv.getId()}
                                );

                            } else {
                                DatabaseOps.insert(STRINGS[8], tmp);
                            }
                            return null;
                        }
                    });
                }
            }
        }

        // With asyncWrite, the returned conversation may not yet have its row in the table.
        return cv;
    }

    protected static ConversationImpl getOrCreate(final ConversationType type,
                                                  final String targetId,
                                                  final String targetAppKey) {
        // Passes no title and the current time as the last-message date, and always takes the
        // asynchronous write path.
        return createConversation(type, targetId, targetAppKey, null, ConfigUtil.currentTime(), true);
    }

    /**
     * Keeps the count column value of the last row read. It returns 0 for a null or empty cursor
     * and always closes a non-null cursor.
     */
    static int readCountColumn(Cursor cursor) {
        int count = 0;
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex(STRINGS[9]));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger2.debug(STRINGS[7], STRINGS[10] + count);
        return count;
    }

    /**
     * The title is set from the first usable source, with an explicit title always winning. For
     * single: note name, then nickname, then target id. With no local user: the explicit title or
     * the target id. For group: group name, then the built group title, then target id. Other
     * types get nothing.
     */
    private static void fillDisplayName(ConversationImpl conv, String originalTitle) {

        ConversationType type = conv.getType();
        String targetId = conv.getTargetId();
        String targetAppKey = conv.getTargetAppKey();


        if (ConversationType.single == type) {
            UserInfo user = UserTable.getUserByName(targetId, targetAppKey);
            if (user == null) {
                if (!TextUtils.isEmpty(originalTitle)) {
                    Logger2.debug(STRINGS[7], STRINGS[27] + originalTitle);
                    conv.setTitle(originalTitle);
                } else {
                    Logger2.debug(STRINGS[7], STRINGS[31]);
                    conv.setTitle(targetId);
                }
            } else {
                if (!TextUtils.isEmpty(originalTitle)) {
                    Logger2.debug(STRINGS[7], STRINGS[27] + originalTitle);
                    conv.setTitle(originalTitle);
                } else {
                    // Example: note name "" and nickname "n1" give the title "n1".
                    final String notename = user.getNotename();
                    if (!TextUtils.isEmpty(notename)) {
                        Logger2.debug(STRINGS[7], STRINGS[34] + notename);
                        conv.setTitle(notename);
                    } else {
                        final String nickname = user.getNickname();
                        if (!TextUtils.isEmpty(nickname)) {
                            Logger2.debug(STRINGS[7], STRINGS[30] + nickname);
                            conv.setTitle(nickname);
                        } else {
                            Logger2.debug(STRINGS[7], STRINGS[33]);
                            conv.setTitle(targetId);
                        }
                    }
                }
                // The avatar is taken only from a locally known user whose file exists, and even
                // when an explicit title was used. Group conversations never get an avatar here.
                File avatar = user.getAvatarFile();
                if (avatar != null && avatar.exists()) {
                    Logger2.debug(STRINGS[7], STRINGS[32] + avatar.getAbsolutePath());
                    /* Conversation 记录用户头像 */
                    conv.setAvatarPath(avatar.getAbsolutePath());
                }
            }
        } else if (ConversationType.group == type) {
            // Throws NumberFormatException when a group's target id is not numeric.
            final long gid = Long.parseLong(conv.getTargetId());
            GroupInfo groupInfo = GroupInfoDao.queryGroupInfo(gid);
            if (!TextUtils.isEmpty(originalTitle)) {
                Logger2.debug(STRINGS[7], STRINGS[27] + originalTitle);
                conv.setTitle(originalTitle);
            } else {
                if (groupInfo != null && !TextUtils.isEmpty(groupInfo.getGroupName())) {
                    Logger2.debug(STRINGS[7], STRINGS[26] + groupInfo.getGroupName());
                    conv.setTitle(String.valueOf(groupInfo.getGroupName()));
                    return;
                } else if (groupInfo != null) {
                    Logger2.debug(STRINGS[7], STRINGS[28]);
                    // originalTitle is null or empty on this branch, so the group title is built
                    // from local group data alone.
                    String desc = GroupInfoDao.buildGroupTitle(gid, originalTitle);
                    conv.setTitle(desc);
                } else {
                    Logger2.debug(STRINGS[7], STRINGS[29]);
                    conv.setTitle(targetId);
                }
            }
        }
    }

    /**
     * Keeps the unread-count column of the last row read and closes the cursor. It returns 0 when
     * there are no rows.
     */
    private static int readUnreadCount(Cursor data) {
        int count = 0;
        try {
            if (data != null && data.getCount() > 0) {
                while (data.moveToNext()) {
                    count = data.getInt(data.getColumnIndex(STRINGS[13]));
                }
            }
        } finally {
            if (data != null) {
                data.close();
            }
        }
        return count;
    }

    private static List<String> readOwnerUsernames(Cursor data) {
        ArrayList<String> usernames = new ArrayList<String>();
        try {
            if (data != null && data.getCount() > 0) {
                while (data.moveToNext()) {
                    usernames.add(data.getString(data.getColumnIndex(STRINGS[22])));
                }
            }
        } finally {
            if (data != null) {
                data.close();
            }
        }
        return usernames;
    }

    /**
     * Returns null when type or target id is missing. Unlike createConversation, it doesn't
     * substitute the default app key, so a single conversation stored under that key must be
     * looked up with it.
     */
    protected static ConversationImpl findConversation(ConversationType type, String originalTargetId, String originalTargetAppKey) {


        if (type == null || originalTargetId == null) {
            Logger2.warn(STRINGS[7], STRINGS[23] + type + STRINGS[24] + originalTargetId + STRINGS[25] + originalTargetAppKey);
            return null;
        }

        final String WHERE = buildKeyColumns(type);
        final String[] whereArgs = buildArgs(type, originalTargetId, originalTargetAppKey);
        return queryFirst(WHERE, whereArgs);
    }
}
