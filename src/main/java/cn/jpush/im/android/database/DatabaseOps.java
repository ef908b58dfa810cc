/*
 * Wraps the one AsyncDatabase in static query, insert, update, delete and raw SQL calls, each in a
 * synchronous form and, for most, also an asynchronous form that returns a Task. db() opens the
 * store lazily and opens it again after close, so any call may be the one that opens it. submit
 * groups several writes into one transaction on the shared write executor.
 */
package cn.jpush.im.android.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.jpush.im.android.TotalUnreadCounter;
import cn.jpush.im.android.database.async.AsyncDatabase;
import cn.jpush.im.android.database.async.DatabaseHelper;
import cn.jpush.im.android.tasks.Task;

/** The IM store's operations, over the one AsyncDatabase (its writes on one executor). */
public class DatabaseOps {
    /**
     * An already finished task, passed as the first argument of each asynchronous AsyncDatabase
     * call.
     */
    private static final Task<Void> NOW = Task.forResult(null);
    private static AsyncDatabase database;

    /** A batch of writes run on the write executor. */
    public interface Operation {
        Task<Void> execute();
    }

    protected DatabaseOps() {
    }

    /**
     * Synchronized together with close, so concurrent callers share one opened instance and never
     * receive one that is being closed.
     */
    private static synchronized AsyncDatabase db() {
        // Also reopens when the held instance reports it is no longer open, not only after close()
        // has cleared the field.
        if (database == null || !database.isOpen()) {
            database = DatabaseHelper.open(TotalUnreadCounter.appContext, "jmessage.db");
        }
        return database;
    }

    /** Closes the store (at logout); the next operation opens it again. */
    public static synchronized void close() {
        if (database != null) {
            database.close();
            // Clearing the field makes the next db() call open a fresh instance.
            database = null;
        }
    }

    public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                               String orderBy, String limit) {
        return db().query(table, columns, selection, selectionArgs, orderBy, limit);
    }

    public static Cursor rawQuery(String sql, String[] selectionArgs) {
        return db().rawQuery(sql, selectionArgs);
    }

    public static Task<Cursor> rawQueryAsync(String sql, String[] selectionArgs) {
        return db().rawQuery(NOW, sql, selectionArgs);
    }

    public static long insert(String table, ContentValues values) {
        return db().insert(table, values);
    }

    public static Task<Long> insertAsync(String table, ContentValues values) {
        return db().insert(NOW, table, values);
    }

    public static boolean update(String table, ContentValues values, String where, String[] whereArgs) {
        return db().update(table, values, where, whereArgs);
    }

    public static Task<Boolean> updateAsync(String table, ContentValues values, String where, String[] whereArgs) {
        return db().update(NOW, table, values, where, whereArgs);
    }

    public static boolean delete(String table, String where, String[] whereArgs) {
        return db().delete(table, where, whereArgs);
    }

    public static Task<Boolean> deleteAsync(String table, String where, String[] whereArgs) {
        return db().delete(NOW, table, where, whereArgs);
    }

    public static void execSQL(String sql) {
        db().execSql(sql);
    }

    /**
     * Runs the operation's writes in one transaction on the write executor; they use the synchronous methods
     * (async ones would queue behind the transaction). A failed task rolls the transaction back.
     */
    public static void submit(final Operation operation) {
        AsyncDatabase.writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // db() is fetched on the executor thread, so a store closed between submit and run
                // is opened again here.
                AsyncDatabase db = db();
                db.beginTransaction();
                try {
                    Task<Void> task = operation.execute();
                    // A null task counts as success; a task holding an error leaves the
                    // transaction unmarked, so endTransaction rolls it back. An exception thrown
                    // by execute also skips the mark, rolls back in the finally block and escapes
                    // run on the executor thread.
                    if (task == null || task.getError() == null) {
                        db.setTransactionSuccessful();
                    }
                } finally {
                    db.endTransaction();
                }
            }
        });
    }
}
