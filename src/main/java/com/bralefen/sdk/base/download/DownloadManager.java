/*
 * Process-wide singleton that runs one AsyncTask download per key and tracks each key in a
 * TaskEntry. The task calls FileDownloader and relays start, progress, completion and cancellation
 * to a DownloadCallback. startDownload creates or reuses the entry and marks it running. release,
 * called from onCancelled or onPostExecute, clears the flag and drops the task so the key can
 * start again. cancelDownload, isDownloading and setBackground act only while an entry has a task
 * and is running. A static helper also posts a config request through HttpClient.
 */
package com.bralefen.sdk.base.download;

import android.content.Context;
import android.os.AsyncTask;

import com.bralefen.sdk.base.download.bean.DownloadBean;
import com.bralefen.sdk.base.download.file.FileDownloader;
import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpClient;
import com.bralefen.sdk.hjbase.network.Request.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadManager {
	// key(url) : task
	private Map<String, TaskEntry> tasks;
	private static DownloadManager instance;
	static String TAG = "DownloadManager";

	private DownloadManager() {
		this.tasks = new HashMap<String, TaskEntry>();
	}

	public synchronized static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public int startDownload(Context context, String key, String filePath, String md5, DownloadCallback callback) {
		// Entries are never removed from the map; a finished key keeps its entry with running
		// false and task null, and that entry is reused on the next start.
		TaskEntry taskEntry = tasks.get(key);
		if (taskEntry != null && taskEntry.running.get()) {
			return DownloadBean.ERROR_DOWNLOAD_RUNNING;
		}
		if (taskEntry == null) {
			taskEntry = new TaskEntry();
			tasks.put(key, taskEntry);
		}
		taskEntry.key = key;
		// The flag is set before execute, so a second call for the same key before the task ends
		// returns ERROR_DOWNLOAD_RUNNING.
		taskEntry.running.set(true);

		taskEntry.task = new DownloadTask(context, key, filePath, md5, callback);
		taskEntry.task.execute();
		return DownloadBean.ERROR_SUCCESS;
	}

	public void cancelDownload(String key) {
		TaskEntry taskEntry = tasks.get(key);
		if (taskEntry == null) {
			return;
		}
		if (taskEntry.task == null) {
			return;
		}
		if (taskEntry.running.get()) {
			// AsyncTask then delivers onCancelled instead of onPostExecute; FileDownloader also
			// polls isCancelled through TaskListener to stop its read loop.
			taskEntry.task.cancel(true);
		}
	}

	public boolean isDownloading(String key) {
		TaskEntry taskEntry = tasks.get(key);
		if (taskEntry == null) {
			return false;
		}
		if (taskEntry.task == null) {
			return false;
		}
		return taskEntry.running.get();
	}

	public void setBackground(String key) {
		TaskEntry taskEntry = tasks.get(key);
		if (taskEntry == null) {
			return;
		}
		if (taskEntry.task == null) {
			return;
		}
		if (taskEntry.running.get()) {
			// The flag is only read when onComplete is delivered, where it is passed on as the
			// background argument.
			taskEntry.task.setBackground(true);
		}
	}

	private class TaskEntry {
		// 任务的key
		public String key;
		// 是否正在运行
		public AtomicBoolean running;
		// 下载任务
		public DownloadTask task;

		public TaskEntry() {
			this.running = new AtomicBoolean(false);
		}
	}

	/**
	 * onPreExecute, onProgressUpdate, onCancelled and onPostExecute run on the main thread, while
	 * doInBackground runs on a worker thread.
	 */
	class DownloadTask extends AsyncTask<Void, Integer, Integer> {
		// 上下文
		private Context context;
		// 下载地址
		private String key;
		// 文件保存位置
		private String filePath;
		// 文件的MD5
		private String md5;
		// 下载回调
		private DownloadCallback callback;
		// 是否是后台下载状态
		private AtomicBoolean background;

		public DownloadTask(Context context, String key, String filePath, String md5, DownloadCallback callback) {
			this.background = new AtomicBoolean(false);
			this.context = context;
			this.key = key;
			this.filePath = filePath;
			this.md5 = md5;
			this.callback = callback;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// The TaskListener lets the downloader poll this task's cancelled state and push
			// progress back through publishProgress.
			int result = FileDownloader.download(key, filePath, md5, new TaskListener(this));
			if (result == DownloadBean.ERROR_SUCCESS && callback != null) {
				// Runs on the worker thread and only after a successful download; its return value
				// replaces the success code as the result handed to onComplete.
				result = callback.onHandle(context, key, filePath);
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null) {
				callback.onStart(context, key, filePath);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (callback != null) {
				callback.onProgress(context, key, filePath, values[0]);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (callback != null) {
				callback.onCancel(context, key, filePath);
			}
			release();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (callback != null) {
				callback.onComplete(context, key, filePath, background.get(), result);
			}
			release();
		}

		public void setBackground(boolean background) {
			this.background.set(background);
		}

		void updateProgress(int progress) {
			publishProgress(progress);
		}

		/**
		 * 释放相关联的资源
		 */
		private void release() {
			// Looks the entry up by key, so it resets whichever entry the map currently holds for
			// this key.
			TaskEntry taskEntry = tasks.get(key);
			if (taskEntry != null) {
				taskEntry.running.set(false);
				taskEntry.task = null;
			}
		}
	}

	/**
	 * 拉取配置接口
	 */
	public static void requestConfig(final String url, final PartnerResultCallback<String> callback) {
		// Sent asynchronously; ConfigListener maps the JSON reply or the HTTP error onto the
		// callback.
		JsonObjectRequest request = new JsonObjectRequest(url, new ConfigListener(callback));
		HttpClient.addRequest(request);
	}
}
