/*
 * Serializes access to a named lock file both inside the process and across processes. A Semaphore
 * shared per path through a static map guards threads, and a FileChannel lock on the file guards
 * other processes. When QHConfig.isPerformanceLevel(4) is true at construction, the file part is
 * skipped and only the semaphore is used. Callers get an instance from create or newLocker, call
 * lock or tryLock, and end with unlock or close.
 */
package com.qihoo.sdk.report.support;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo.sdk.report.QHConfig;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

public class FileLocker implements Closeable {

	private static String lockDir = "";
	
	/**
	 * Keyed by lock file path, so every locker for the same path shares one single-permit
	 * semaphore.
	 */
	private static HashMap<String, Semaphore> semaphores = new HashMap<String, Semaphore>();
	
	private Semaphore semaphore;
	
	private RandomAccessFile randomAccessFile = null;
	
	private FileChannel channel = null;
	
	private String path;
	
	private FileLock lock = null;

	private boolean enabled = true;

	private boolean held = false;
	
	private FileLocker(String path) {
		this.path = path;
		enabled = !QHConfig.isPerformanceLevel(4);
		open();
	}
	
	private void open() {
		
		if (semaphores.containsKey(path)) {
			semaphore = semaphores.get(path);
		} else {
			semaphore = new Semaphore(1);
			semaphores.put(path, semaphore);
		}
		
		if (!enabled) {
			return;
		}
		
		try {
			File file = new File(this.path);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					Util.logError("FL", "", e);
				}
			}

			this.randomAccessFile = new RandomAccessFile(path, "rw");
			this.channel = this.randomAccessFile.getChannel();
		} catch (FileNotFoundException e) {
			Util.logError("FL", "", e);
		}
    }

	/**
	 * Waits on the semaphore just as lock does, so only the file lock is non-blocking. A false
	 * result still leaves the semaphore taken, so unlock must follow either way.
	 */
	public boolean tryLock() throws Exception {
		try {
			semaphore.acquire();
			held = true;

			if (!enabled) {
				return true;
			}

			Util.log("FL", "tryLock");
			if (channel == null) {
				open();
			}
			try {
				if (channel == null) {
					return false;
				}
				this.lock = this.channel.tryLock();
			} catch (Exception e) {
				return false;
			}

			if (this.lock != null) {
				return true;
			}

			return false;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public void lock() throws Exception {
		try {
			semaphore.acquire();
			held = true;

			if (!enabled) {
				return;
			}

			Util.log("FL", "lock");
			if (channel == null) {
				open();
			}
			// The semaphore is given back before throwing so other lockers on this path are not
			// blocked by a failed open.
			if (channel == null) {
				held = false;
				semaphore.release();
				throw new IOException("lock file unavailable");
			}
			this.lock = this.channel.lock();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public void unlock() {
		// The held flag makes repeated unlock calls harmless; releasing twice would raise the
		// permits above one and let two holders in.
		if (this.held) {
			this.held = false;
			this.semaphore.release();
		}
		
		if (!enabled) {
			return;
		}
		
		if (this.lock != null) {
			Util.log("FL", "unlock");
			try {
				this.lock.release();
				this.lock = null;
			} catch (Exception e) {

			}
		}
	}

	@Override
	public synchronized void close() {
		this.unlock();
		
		if (!enabled) {
			return;
		} 
		
		if(this.channel != null) {
			Util.log("FL", "close");
			try {
				this.channel.close();
				this.channel = null;
			} catch (Exception e) {
			}
		}
		if(this.randomAccessFile != null) {
			try {
				this.randomAccessFile.close();
				this.randomAccessFile = null;
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.close();
	}
	
	public static String lockFilePath(Context context, String name) {
		if (TextUtils.isEmpty(lockDir)) {
			// The directory is chosen on the first call and cached in lockDir. It is the app's
			// external dcsdk files directory when storage is mounted and that directory is
			// available, and dcsdk under the internal files directory otherwise.
			if ("mounted".equals(Environment.getExternalStorageState())) {
				File file = context.getExternalFilesDir("dcsdk");
				if (file == null) {
					lockDir = context.getFilesDir().getPath() + File.separator + "dcsdk";
				} else {
					lockDir = file.getPath();
				}
			} else {
				lockDir = context.getFilesDir().getPath() + File.separator + "dcsdk" ;
			}
			
			FileUtil.prepareDir(lockDir);
		}
		// For example, name "upload" gives <lockDir>/upload.lock.
		return lockDir + File.separator + name + ".lock";
	}

	public static FileLocker create(Context context, String name) {
		return FileLocker.newLocker(FileLocker.lockFilePath(context, name));
	}
	
	public static synchronized FileLocker newLocker(String filePath) {
		return new FileLocker(filePath);
	}

	
}
