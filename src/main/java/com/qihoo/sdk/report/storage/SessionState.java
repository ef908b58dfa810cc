/*
 * A process-wide singleton map. Every access is synchronized on the one instance, so threads see
 * consistent values.
 */
package com.qihoo.sdk.report.storage;

import java.util.HashMap;

/**
 * 进程内保存的页面整理状态（上次处理的会话、页面深度、上一页面名），跨数据包和调用保留。
 */
public class SessionState {
	private static final SessionState instance = new SessionState();

	private final HashMap<String, Object> values = new HashMap<String, Object>();

	public static SessionState getInstance() {
		return instance;
	}

	/** value为null时删除。 */
	public synchronized void putValue(String key, Object value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public synchronized String getString(String key) {
		Object value = values.get(key);
		// Any stored object comes back as its toString text.
		return value == null ? null : value.toString();
	}

	public synchronized Long getLong(String key) {
		Object value = values.get(key);
		// Only a Long counts, so an Integer stored under the key reads back as null.
		return value instanceof Long ? (Long) value : null;
	}
}
