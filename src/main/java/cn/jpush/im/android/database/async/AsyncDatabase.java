/*
 * Wraps one SQLiteDatabase and offers most operations in two forms: a direct one that runs on the
 * caller's thread, and a Task one that chains the work after a given task. In the Task forms the
 * database call runs on a shared single-thread write executor, so chained jobs from every instance
 * run one at a time in submission order. The returned task is then finished through a step on a
 * shared callback executor. Query results are wrapped so that a later close goes back to the write
 * thread. open must be called first, since most methods dereference database without a check.
 */
package cn.jpush.im.android.database.async;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.jpush.im.android.tasks.AsyncCallback;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.tasks.ThreadPools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class AsyncDatabase {
	/**
	 * Package-visible and set only by open; the null checks in isOpen, endTransaction,
	 * inTransaction and close cover an instance whose database was never set.
	 */
	SQLiteDatabase database;
	private int flags = 0;
    /**
     * A single thread means the chained database jobs run strictly one after another in the order
     * they were queued.
     */
    public final static ExecutorService writeExecutor = Executors.newFixedThreadPool(1);
    public static final ExecutorService callbackExecutor = ThreadPools.background();
	private AsyncDatabase() {}
	
	static AsyncDatabase open(SQLiteOpenHelper helper) {
		AsyncDatabase db = new AsyncDatabase();

		// flags is still 0 on a new instance, so this test is false and the writable database is
		// the one opened.
		if ((db.flags & SQLiteDatabase.OPEN_READONLY) == SQLiteDatabase.OPEN_READONLY) {
			db.database = helper.getReadableDatabase();
		} else {
			db.database = helper.getWritableDatabase();
		}
		return db;
	}
	
	public void execSql(String sql) {
		database.execSQL(sql);
	}
	
	/**
	 * Drops jobs that are queued but not yet started on both executors, while a job already
	 * running is left to finish. The cast holds for writeExecutor, which newFixedThreadPool builds
	 * as a ThreadPoolExecutor, and assumes the same of the background pool.
	 */
	public static void clearQueues() {
		((ThreadPoolExecutor)callbackExecutor).getQueue().clear();
		((ThreadPoolExecutor)writeExecutor).getQueue().clear();
	}
	
	public boolean isOpen() {
		return database != null && database.isOpen();
	}
	
	public boolean update(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		// The row count becomes a flag: 3 changed rows gives true, 0 gives false.
		return database.update(table, values, whereClause, whereArgs) > 0;
	}
	
	public long insert(String table, ContentValues values) {
		// With CONFLICT_IGNORE, a row that clashes with a constraint is skipped and -1 comes back
		// instead of a row id.
		return database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public boolean delete(String table, String whereClause, String[] whereArgs) {
		return database.delete(table, whereClause, whereArgs) > 0;
	}
	
	public Task<Long> insert(Task<Void> task, final String table, final ContentValues values) {
		// The insert waits for task and then runs on the write thread. The second step returns
		// that same task from the callback executor, so its id or error passes through unchanged
		// while the returned task completes only after that hop.
		return task.continueWith(new AsyncCallback<Long>() {
			@Override
            public Long then(Task task) throws Exception {
				return database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	        }
		}, writeExecutor).continueWithTask(new AsyncCallback<Task<Long>>() {
			@Override
            public Task<Long> then(Task task) throws Exception {
				return task;
	        }
		}, callbackExecutor);
	}
	
	public Task<Boolean> update(Task<Void> task, final String table, final ContentValues values,
			final String whereClause, final String[] whereArgs) {
		return task.continueWith(new AsyncCallback<Integer>() {
			@Override
            public Integer then(Task task) throws Exception {
				return database.update(table, values, whereClause, whereArgs);
	        }
		}, writeExecutor).continueWithTask(new AsyncCallback<Task<Boolean>>() {
			@Override
            public Task<Boolean> then(Task task) throws Exception {
				// Turns the row count from the write step into a finished task; for example, 2
				// updated rows gives true.
				return Task.forResult(((Integer) task.getResult()) > 0);
	        }
		}, callbackExecutor);
	}
	
	public Task<Boolean> delete(Task<Void> task, final String table, final String whereClause,
			final String[] whereArgs) {
		return task.continueWith(new AsyncCallback<Integer>() {
			@Override
            public Integer then(Task task) throws Exception {
				return database.delete(table, whereClause, whereArgs);
	        }
		}, writeExecutor).continueWithTask(new AsyncCallback<Task<Boolean>>() {
			@Override
            public Task<Boolean> then(Task task) throws Exception {
				// Same mapping as in update: 0 deleted rows gives false, and any positive count
				// gives true.
				return Task.forResult(((Integer) task.getResult()) > 0);
	        }
		}, callbackExecutor);
	}
	
	/**
	 * The transaction calls run directly on the caller's thread and are not queued on the write
	 * executor.
	 */
	public void beginTransaction() {
		database.beginTransaction();
	}
	
	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}
	
	public void endTransaction() {
		if (database != null) {
			database.endTransaction();
		}
	}
	
	public boolean inTransaction() {
		return database != null && database.inTransaction();
	}
	
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return database.rawQuery(sql, selectionArgs);
	}
	
	public Task<Cursor> rawQuery(Task<Void> task, final String sql, final String[] selectionArgs) {
		return task.continueWith(new AsyncCallback<Cursor>() {
			@Override
			public Cursor then(Task task) throws Exception {
				return database.rawQuery(sql, selectionArgs);
			}
		}, writeExecutor).continueWith(new AsyncCallback<Cursor>() {
			@Override
			public Cursor then(Task task) throws Exception {
				// Touch the count so the rows are loaded on the write executor
				Cursor c = AsyncCursor.wrap((Cursor) task.getResult(), writeExecutor);
				c.getCount();
				return c;
			}
			
		}, writeExecutor).continueWithTask(new AsyncCallback<Task<Cursor>>() {
			@Override
            public Task<Cursor> then(Task task) throws Exception {
				return task;
	        }
		}, callbackExecutor);				
	}
	
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String orderBy,
			String limit) {
		// Only a non-null limit selects the overload that takes one, and this direct form always
		// passes null for groupBy and having.
		if (limit != null) {
			return database.query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
		}
		
		return database.query(table, columns, selection, selectionArgs, null, null, orderBy);		
	}
	
	public Task<Cursor> query(Task<Void> task, final String table, final String[] columns, final String selection,
            final String[] selectionArgs, final String groupBy, final String having,
                                   final String orderBy, final String limit) {
		return task.continueWith(new AsyncCallback<Cursor>() {
			@Override
			public Cursor then(Task task) throws Exception {
				// Unlike the direct query, this form forwards groupBy and having to the database.
				if (limit != null) {
					return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
				}
				
				return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			}
		}, writeExecutor).continueWith(new AsyncCallback<Cursor>() {
			@Override
			public Cursor then(Task task) throws Exception {
				// Touch the count so the rows are loaded on the write executor
				Cursor c = AsyncCursor.wrap((Cursor) task.getResult(), writeExecutor);
				c.getCount();
				return c;
			}
		}, writeExecutor).continueWithTask(new AsyncCallback<Task<Cursor>>() {
			@Override
            public Task<Cursor> then(Task task) throws Exception {
				return task;
	        }
		}, callbackExecutor);		
	}
	
	/**
	 * Closes the database at once, without waiting for jobs still queued on the write executor.
	 */
	public void close() {
		if (database != null) {
			database.close();
		}
	}
}
