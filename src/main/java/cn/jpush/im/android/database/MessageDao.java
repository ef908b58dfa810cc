/*
 * Maps InternalMessage to and from rows of a per-conversation table. values() flattens a message
 * into columns, and the insert and update helpers write them either synchronously or through
 * DatabaseOps' async calls. read() rebuilds a message from its serialized body and then overwrites
 * fields from the columns. Query methods open a cursor and hand it to readAll or readFirst, which
 * always close it and attach the caller's target info and type, since rows do not hold them.
 */
package cn.jpush.im.android.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.conversation.InternalMessage;
import cn.jpush.im.android.messaging.EntityParser;

/**
 * A conversation's messages, in the table named by its owner name (made with the conversation):
 * _id, server_msg_id, create_time, status, direct, content_type, body (the serialized message) and
 * content (the content's JSON).
 */
public class MessageDao {
    protected MessageDao() {
    }

    /**
     * Status, direct, content type and content are all dereferenced, so none may be null;
     * getSerializedJson also refreshes the message's contentJson as a side effect.
     */
    private static ContentValues values(InternalMessage message) {
        ContentValues values = new ContentValues();
        values.put("server_msg_id", message.getServerMessageId());
        values.put("create_time", message.getCreateTime());
        values.put("status", message.getStatus().toString());
        values.put("direct", message.getDirect().toString());
        values.put("content_type", message.getContentType().toString());
        values.put("body", message.getSerializedJson());
        values.put("content", message.getContent().toJson());
        return values;
    }

    public static long insertMessage(InternalMessage message, String table) {
        long id = DatabaseOps.insert(table, values(message));
        // The row id is written back into the message, narrowed to int, so later updates by _id
        // can find the row.
        message.setId((int) id);
        return id;
    }

    public static bolts.Task<Void> insertMessages(long uid, final List<InternalMessage> messages, final String table) {
        // Runs on the shared write executor and inserts in list order with the synchronous insert.
        // The task completes after the last insert; an exception stops the loop and faults the
        // task, and rows already inserted stay.
        return bolts.Task.call(() -> {
            for (InternalMessage message : messages) {
                insertMessage(message, table);
            }
            return (Void) null;
        }, cn.jpush.im.android.database.async.AsyncDatabase.writeExecutor);
    }

    private static boolean update(String table, int id, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // Matches the row by _id; each value is put as text, so callers pass numbers through
        // String.valueOf.
        return DatabaseOps.update(table, values, "_id=?", new String[]{String.valueOf(id)});
    }

    public static boolean updateCreateTime(String table, int id, long createTime) {
        return update(table, id, "create_time", String.valueOf(createTime));
    }

    public static boolean updateContent(String table, int id, MessageContent content) {
        return update(table, id, "content", content.toJson());
    }

    public static boolean updateStatus(String table, int id, MessageStatus status) {
        return update(table, id, "status", status.toString());
    }

    public static boolean updateServerMessageId(String table, int id, Long serverId) {
        return update(table, id, "server_msg_id", String.valueOf(serverId));
    }

    public static void setContent(String table, int id, MessageContent content) {
        ContentValues values = new ContentValues();
        values.put("content", content.toJson());
        // Unlike updateContent, this queues the write and returns no result.
        DatabaseOps.updateAsync(table, values, "_id=?", new String[]{String.valueOf(id)});
    }

    public static void setStatus(String table, int id, MessageStatus status) {
        ContentValues values = new ContentValues();
        values.put("status", status.toString());
        DatabaseOps.updateAsync(table, values, "_id=?", new String[]{String.valueOf(id)});
    }

    public static boolean deleteMessage(int id, String table) {
        return DatabaseOps.delete(table, "_id=?", new String[]{String.valueOf(id)});
    }

    public static boolean deleteAllMessages(String table) {
        // Removes every row but keeps the table, unlike deleteMessages, which drops the table
        // itself.
        return DatabaseOps.delete(table, null, null);
    }

    public static void deleteMessages(String table) {
        DatabaseOps.execSQL("DROP TABLE IF EXISTS " + table);
    }

    private static InternalMessage read(Cursor cursor, Object targetInfo, ConversationType type) {
        // The body supplies most fields; the columns read next overwrite id, server id, status,
        // direct, content type and content, so column updates win over the body written earlier.
        // Unknown enum text makes valueOf throw IllegalArgumentException.
        InternalMessage message = EntityParser.parseEntity(cursor.getString(cursor.getColumnIndex("body")), InternalMessage.class);
        ContentType contentType = ContentType.valueOf(cursor.getString(cursor.getColumnIndex("content_type")));
        message.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        message.setServerMessageId(cursor.getLong(cursor.getColumnIndex("server_msg_id")));
        message.setStatus(MessageStatus.valueOf(cursor.getString(cursor.getColumnIndex("status"))));
        message.setDirect(MessageDirect.valueOf(cursor.getString(cursor.getColumnIndex("direct"))));
        message.setContentType(contentType);
        // Content is rebuilt from the content column with the column's content type, not from the
        // copy inside body.
        message.setContent(MessageContent.fromJson(new com.google.gson.jpush.JsonElement(
                com.google.gson.JsonParser.parseString(cursor.getString(cursor.getColumnIndex("content")))), contentType));
        // Target type and info come from the caller, because no column holds them.
        message.setTargetType(type);
        message.setTargetInfo(targetInfo);
        return message;
    }

    private static List<Message> readAll(Cursor cursor, List<Message> list, Object targetInfo, ConversationType type) {
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor, targetInfo, type));
            }
        } finally {
            // Closed in finally, so a row that fails to parse still releases the cursor.
            cursor.close();
        }
        return list;
    }

    private static InternalMessage readFirst(Cursor cursor, Object targetInfo, ConversationType type) {
        try {
            // No matching row gives null, and only the first row is read.
            return cursor.moveToFirst() ? read(cursor, targetInfo, type) : null;
        } finally {
            cursor.close();
        }
    }

    public static InternalMessage queryMessage(int id, Object targetInfo, ConversationType type, String table) {
        return readFirst(DatabaseOps.query(table, null, "_id=?", new String[]{String.valueOf(id)}, null, null), targetInfo, type);
    }

    public static InternalMessage queryByServerMessageId(long serverId, Object targetInfo, ConversationType type, String table) {
        return readFirst(DatabaseOps.query(table, null, "server_msg_id=?", new String[]{String.valueOf(serverId)}, null, null), targetInfo, type);
    }

    public static InternalMessage queryLatestMessage(Object targetInfo, ConversationType type, String table) {
        // Sorting newest first with a limit of "1" yields the latest message.
        return readFirst(DatabaseOps.query(table, null, null, null, "create_time DESC", "1"), targetInfo, type);
    }

    public static List<Message> queryAllMessages(List<Message> list, Object targetInfo, ConversationType type, String table) {
        return readAll(DatabaseOps.query(table, null, null, null, "create_time", null), list, targetInfo, type);
    }

    /** limit messages after the first from ones, in creation time order (order: ASC or DESC). */
    public static List<Message> queryMessages(List<Message> list, String order, int from, int limit, Object targetInfo,
                                              ConversationType type, String table) {
        // The limit uses SQLite's offset,count form. Example: order DESC, from 20 and limit 10
        // give "20,10", the 21st to 30th newest messages. order is pasted into the clause, so it
        // has to be exactly ASC or DESC.
        return readAll(DatabaseOps.query(table, null, null, null, "create_time " + order, from + "," + limit),
                list, targetInfo, type);
    }
}
