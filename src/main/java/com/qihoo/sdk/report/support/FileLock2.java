/*
 * A thin wrapper that forwards each call to a single FileLocker. The order of use is: build a lock
 * path, open a locker for it, acquire and release around the guarded work, then close when
 * finished.
 */
package com.qihoo.sdk.report.support;

import android.content.Context;

/**
 * FileLocker under the names the storage uses: buildLockPath, open, acquire, release, close.
 */
public class FileLock2 {
	private final FileLocker locker;

	private FileLock2(FileLocker locker) {
		this.locker = locker;
	}

	public static String buildLockPath(Context context, String name) {
		return FileLocker.lockFilePath(context, name);
	}

	public static FileLock2 open(String path) {
		return new FileLock2(FileLocker.newLocker(path));
	}

	public void acquire() throws Exception {
		locker.lock();
	}

	public void release() {
		locker.unlock();
	}

	public void close() {
		locker.close();
	}
}
