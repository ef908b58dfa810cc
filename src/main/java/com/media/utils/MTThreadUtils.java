package com.media.utils;

import android.os.Handler;
import android.os.Looper;

/** @hide Internal use only */
public class MTThreadUtils {

	private static final String TAG = "MTThreadUtils";

	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
	/**
	 * get count of live threads
	 * 
	 * @return thread count
	 */
	public static int threadCount() {
		return Thread.getAllStackTraces().size();
	}

	/**
	 * get current thread ID
	 * 
	 * @return thread id
	 */
	public static long threadId() {
		return Thread.currentThread().getId();
	}

	public static String threadName() {
		return Thread.currentThread().getName();
	}

	public static void runOnMainThread(Runnable runnable) {
		if (null == runnable) return;

		if (threadId() == Looper.getMainLooper().getThread().getId()) {
			runnable.run();
		} else {
			MAIN_HANDLER.post(runnable);
		}
	}
}
