/*
 * Reads, appends and trims the received server ids in a per-conversation table whose name callers
 * pass in, with create_time ordering the rows. saveMessageIds records each id both in the
 * conversation's in-memory set and in the table. trimMessageIds caps the table at the newest KEPT
 * rows.
 */
package cn.jpush.im.android.conversation2;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.InternalMessage;

/**
 * The server ids of the messages a conversation has received (its identity table, made by
 * MigrationHelper), so a message delivered twice is kept once.
 */
public final class ServerMessageIdStore {
    static final int KEPT = 200;

    private ServerMessageIdStore() {
    }

    /** The ids, oldest first. */
    public static Set<Long> loadMessageIds(String table) {
        // The LinkedHashSet keeps the query's ascending create_time order and drops a repeated id
        // at its later position.
        Set<Long> ids = new LinkedHashSet<Long>();
        Cursor cursor = DatabaseOps.query(table, new String[]{"server_msg_id"}, null, null, "create_time", null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    public static bolts.Task<Long> addMessageId(long messageId, long createTime, String table) {
        ContentValues values = new ContentValues();
        values.put("server_msg_id", messageId);
        values.put("create_time", createTime);
        return DatabaseOps.insertAsync(table, values).toBolts();
    }

    public static bolts.Task<Void> saveMessageIds(ConversationImpl conversation, Collection<InternalMessage> messages, String table) {
        for (InternalMessage message : messages) {
            conversation.addKnownMessageId(message.getServerMessageId());
            addMessageId(message.getServerMessageId(), message.getCreateTime(), table);
        }
        // Returns an already finished task; the inserts queued above are not awaited.
        return bolts.Task.forResult(null);
    }

    /** Keeps the newest ids only. */
    public static void trimMessageIds(String table) {
        // Example: with 250 rows the subquery picks the 200 newest by create_time and the 50 older
        // rows are deleted; with 200 or fewer rows nothing is removed.
        DatabaseOps.deleteAsync(table, "server_msg_id NOT IN (SELECT server_msg_id FROM " + table
                + " ORDER BY create_time DESC LIMIT " + KEPT + ")", null);
    }
}
