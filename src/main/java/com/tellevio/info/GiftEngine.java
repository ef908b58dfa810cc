/*
 * Keeps at most one loaded GiftInfoManager. load replaces it only when the new config loads with
 * 0, and otherwise releases the new manager, so a failed load leaves the previous one in use.
 */
package com.tellevio.info;

/**
 * 礼物动画的配置：load 读入目录下的 config.ini（GiftInfoManager），读入成功后 getManager 才有值；
 * parseEntry 把一帧的图片路径包成 Entry。
 */
public class GiftEngine {

	public static class Entry {
		public final String path;

		public Entry(String path) {
			this.path = path;
		}
	}

	private GiftInfoManager manager = null;

	public int load(String location) {
		GiftInfoManager m = new GiftInfoManager();
		int ret = m.loadConfig(location);
		if (ret == 0) {
			if (manager != null) {
				manager.release();
			}
			manager = m;
		} else {
			m.release();
		}
		return ret;
	}

	public GiftInfoManager getManager() {
		return manager;
	}

	public Entry parseEntry(String path) {
		return new Entry(path);
	}

	public void release() {
		if (manager != null) {
			manager.release();
			manager = null;
		}
	}
}
