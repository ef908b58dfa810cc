/*
 * Adapts a database Cursor so that, on devices older than API level 14, closing is handed to an
 * executor the caller chooses. Every other Cursor call passes straight through to the wrapped
 * cursor on the calling thread. Callers get instances only through wrap, which checks the running
 * platform version to decide whether any wrapping happens, so on newer devices they get back the
 * very cursor they passed in. The wrapper keeps no state beyond the delegate and the executor, so
 * position, columns, extras and observers all live in the wrapped cursor.
 */
package cn.jpush.im.android.database.async;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.im.android.tasks.Task;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

// Below API level 14 the cursor is wrapped so that close() runs on the given executor.
final class AsyncCursor implements Cursor {
	/**
	 * The delegate that every method forwards to; the constructor sets it once and nothing in this
	 * class reassigns it.
	 */
	private Cursor cursor;
	/**
	 * Receives the close job; the AsyncDatabase queries pass their single-threaded write executor
	 * here, so the close lands on the same thread that ran the query.
	 */
	private Executor executor;
	
	/**
	 * Private so that wrap is the only way to get an instance and the version check cannot be
	 * bypassed.
	 */
	private AsyncCursor(Cursor cursor, Executor executor) {
		this.cursor = cursor;
		this.executor = executor;
	}
	
	/**
	 * Returns either the input unchanged or a new wrapper: on API 16 the caller's own cursor comes
	 * back as is, while on API 10 it comes back wrapped around the given executor.
	 */
	public static Cursor wrap(Cursor cursor, Executor executor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return cursor;
		} 
		return new AsyncCursor(cursor, executor);
	}

	/**
	 * Closing is handed to Task.call with the stored executor instead of being done inline, so
	 * isClosed may still report false until that job has run.
	 */
	@Override
    public final void close() {
		Task.call(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				cursor.close();
				return null;
			}
		}, executor);
    }

	@Override
    public final void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
		cursor.copyStringToBuffer(columnIndex, buffer);
    }

	/**
	 * Forwarded as is, like requery further down; the wrapper adds no behaviour to deprecated
	 * calls.
	 */
	@Override
	@Deprecated
    public final void deactivate() {
		cursor.deactivate();
    }

	@Override
    public final byte[] getBlob(int columnIndex) {
	return cursor.getBlob(columnIndex);
    }

	@Override
    public final int getColumnCount() {
	return cursor.getColumnCount();
    }

	@Override
    public final int getColumnIndex(String columnName) {
	return cursor.getColumnIndex(columnName);
    }

	@Override
    public final int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
	return cursor.getColumnIndexOrThrow(columnName);
    }

	@Override
    public final String getColumnName(int columnIndex) {
	return cursor.getColumnName(columnIndex);
    }

	@Override
    public final String[] getColumnNames() {
	return cursor.getColumnNames();
    }

	/**
	 * AsyncDatabase calls this right after wrapping so the rows are counted on the write thread;
	 * the wrapper only forwards it.
	 */
	@Override
    public final int getCount() {
	return cursor.getCount();
    }

	@Override
    public final double getDouble(int columnIndex) {
	return cursor.getDouble(columnIndex);
    }

	@Override
    public final Bundle getExtras() {
	return cursor.getExtras();
    }

	@Override
    public final void setExtras(Bundle extras) {
	cursor.setExtras(extras);
    }

	@Override
    public final float getFloat(int columnIndex) {
	return cursor.getFloat(columnIndex);
    }

	@Override
    public final int getInt(int columnIndex) {
	return cursor.getInt(columnIndex);
    }

	@Override
    public final long getLong(int columnIndex) {
	return cursor.getLong(columnIndex);
    }

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
    public final Uri getNotificationUri() {
	return cursor.getNotificationUri();
    }

	@Override
    public final int getPosition() {
	return cursor.getPosition();
    }

	@Override
    public final short getShort(int columnIndex) {
	return cursor.getShort(columnIndex);
    }

	@Override
    public final String getString(int columnIndex) {
	return cursor.getString(columnIndex);
    }

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    public final int getType(int columnIndex) {
	return cursor.getType(columnIndex);
    }

	@Override
    public final boolean getWantsAllOnMoveCalls() {
	return cursor.getWantsAllOnMoveCalls();
    }

	@Override
    public final boolean isAfterLast() {
	return cursor.isAfterLast();
    }

	@Override
    public final boolean isBeforeFirst() {
	return cursor.isBeforeFirst();
    }

	@Override
    public final boolean isClosed() {
	return cursor.isClosed();
    }

	@Override
    public final boolean isFirst() {
	return cursor.isFirst();
    }

	@Override
    public final boolean isLast() {
	return cursor.isLast();
    }

	@Override
    public final boolean isNull(int columnIndex) {
	return cursor.isNull(columnIndex);
    }

	/**
	 * Each move returns the delegate's answer, so moving past either end gives false, and the
	 * delegate alone holds the position.
	 */
	@Override
    public final boolean move(int offset) {
	return cursor.move(offset);
    }

	@Override
    public final boolean moveToFirst() {
	return cursor.moveToFirst();
    }

	@Override
    public final boolean moveToLast() {
	return cursor.moveToLast();
    }

	@Override
    public final boolean moveToNext() {
	return cursor.moveToNext();
    }

	@Override
    public final boolean moveToPosition(int position) {
	return cursor.moveToPosition(position);
    }

	@Override
    public final boolean moveToPrevious() {
	return cursor.moveToPrevious();
    }

	/**
	 * Observers are registered on the delegate itself, so they stay attached to the wrapped cursor
	 * rather than to this wrapper.
	 */
	@Override
    public final void registerContentObserver(ContentObserver observer) {
	cursor.registerContentObserver(observer);
    }

	@Override
    public final void registerDataSetObserver(DataSetObserver observer) {
	cursor.registerDataSetObserver(observer);
    }

	@Override
	@Deprecated
    public final boolean requery() {
	return cursor.requery();
    }

	@Override
    public final Bundle respond(Bundle extras) {
	return cursor.respond(extras);
    }

	/**
	 * The resolver and URI are stored by the delegate, and getNotificationUri reads that same
	 * delegate state back.
	 */
	@Override
    public final void setNotificationUri(ContentResolver cr, Uri uri) {
	cursor.setNotificationUri(cr, uri);
    }

	@Override
    public final void unregisterContentObserver(ContentObserver observer) {
	cursor.unregisterContentObserver(observer);
    }

	@Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
	cursor.unregisterDataSetObserver(observer);
    }
}
