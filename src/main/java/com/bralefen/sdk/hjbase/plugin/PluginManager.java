/*
 * Singleton that answers plugin questions for ids 0 to 3 and runs their installs. The first
 * getInstance call reads the bundled plugin.json into per-id file lists, then uninstalls plugins
 * whose saved version differs from the current one. Status queries and uninstall go to the
 * download package's PluginManager, named in full because it shares this simple name. install
 * starts one PluginInstallTask per id, tracked in tasks so cancel and markBackground can reach it
 * and a second install is refused while one runs.
 */
package com.bralefen.sdk.hjbase.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.hjbase.plugin.download.PluginHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 插件管理器,负责SDK内部的插件,执行安装/卸载/取消/状态查询等<br/>
 */
public class PluginManager {

	private static PluginManager instance = null;

	/**
	 * Only ids whose JSON array is present and non-empty get an entry, so getFiles returns null
	 * for the rest.
	 */
	private SparseArray<List<String>> pluginLists = new SparseArray<List<String>>();

	private PluginManager() {

	}

	/** 获取SDK插件管理器的实例(单例) */
	public synchronized static PluginManager getInstance() {
		if (null == instance) {
			instance = new PluginManager();
			instance.loadConfig();
		}
		return instance;
	}

	private void loadConfig() {

		BufferedReader is = null;
		try {
			InputStream am = AppConfig.getAppContext().getAssets().open("plugin.json");
			is = new BufferedReader(new InputStreamReader(am, "UTF-8"));
			String line;
			StringBuilder builder = new StringBuilder();

			// Lines are appended without separators, then the whole text is parsed as one JSON
			// object.
			while ((line = is.readLine()) != null) {
				builder.append(line);
			}

			JSONObject jsonObject = new JSONObject(builder.toString());
			// 插件ID为0到3
			for (int i = 0; i <= 3; i++) {
				JSONArray array = jsonObject.optJSONArray(PluginHelper.getPluginName(i));
				if (null != array && 0 < array.length()) {
					List<String> list = new ArrayList<String>(array.length());
					for (int k = 0; k < array.length(); k++) {
						list.add(array.getString(k));
					}
					pluginLists.put(i, list);
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		checkUpdates();
	}

	/** 根据新的插件版本更新内容,清理遗留的旧版本文件 */
	private void checkUpdates() {
		for (int i = 0; i <= 3; i++) {
			String oldVersion = com.bralefen.sdk.hjbase.plugin.download.PluginManager.getSavedVersion(i);
			if (!TextUtils.isEmpty(oldVersion)) {
				// Only a saved version that differs, ignoring case, triggers remove; an empty
				// saved version means there is nothing to compare.
				if (!getVersion(i).equalsIgnoreCase(oldVersion)) {
					remove(i);
				}
			}
		}
	}

	/**
	 * 检查相应ID的插件是否已集成到程序
	 */
	public boolean isInstalled(int pluginId) {
		return com.bralefen.sdk.hjbase.plugin.download.PluginManager.isInstalled(pluginId);
	}

	/**
	 * 检查相应ID的插件本地文件是否存在，但不是能正常工作状态时返回false，如需要检查是否能正常工作请调用isUsable(int pluginId)
	 */
	public boolean isLoaded(int pluginId) {
		return com.bralefen.sdk.hjbase.plugin.download.PluginManager.filesExist(pluginId);
	}

	/**
	 * 检查相应ID的插件是否处于可用状态
	 * 返回true时，可直接调用，返回false时，尝试下载或其他操作
	 */
	public boolean isUsable(int pluginId) {
		// True when installed, or when the files exist and isPluginLoaded also reports true;
		// isPluginLoaded delegates to the download package's isLoaded.
		return isInstalled(pluginId) || (isLoaded(pluginId) && isPluginLoaded(pluginId));
	}

	/** 获取指定插件的状态( 返回 0:正常, 其他:异常)*/
	public int getStatus(int pluginId) {
		// Calls loadPlugin, so asking for the status also loads the plugin; 0 means it works.
		return com.bralefen.sdk.hjbase.plugin.download.PluginManager.loadPlugin(pluginId);
	}

	/** 检查插件是否已加载 */
	public boolean isPluginLoaded(int pluginId) {
		return com.bralefen.sdk.hjbase.plugin.download.PluginManager.isLoaded(pluginId);
	}

	/**
	 * 取得插件对应的文件名列表
	 */
	public List<String> getFiles(int pluginId) {
		return pluginLists.get(pluginId);
	}

	/**
	 * 取得插件对应的版本
	 */
	public String getVersion(int pluginId) {
		return PluginHelper.getPluginVersion(pluginId);
	}

	/**
	 * 取得插件对应的名称
	 */
	public String getName(int pluginId) {
		return PluginHelper.getPluginName(pluginId);
	}

	/**
	 * One state per id, kept after its task ends and reused by the next install; install, cancel,
	 * markBackground and the task's main-thread callbacks all read and write it.
	 */
	private SparseArray<PluginTaskState> tasks = new SparseArray<PluginTaskState>();

	/**
	 * 启动插件安装的异步后台任务，已在进行中时返回12，否则返回0
	 */
	public int install(Context context, int pluginId, PluginCallback callback) {
		// Example: a second install for id 2 while its task runs returns 12 and its callback is
		// never used. After onPostExecute or onCancelled clears running, the same state object
		// takes a new task.
		PluginTaskState pluginTaskState = tasks.get(pluginId);
		if (null != pluginTaskState && pluginTaskState.running.get()) {
			return 12;
		}
		if (null == pluginTaskState) {
			pluginTaskState = new PluginTaskState();
			tasks.put(pluginId, pluginTaskState);
		}
		pluginTaskState.pluginId = pluginId;
		pluginTaskState.running.set(true);
		pluginTaskState.task = new PluginInstallTask(context, pluginId, callback);
		pluginTaskState.task.execute(pluginId);
		return 0;
	}

	/** 取消正在进行的后台安装任务 */
	public void cancel(int pluginId) {
		PluginTaskState pluginTaskState = tasks.get(pluginId);
		if (null != pluginTaskState && null != pluginTaskState.task && pluginTaskState.running.get()) {
			// cancel(true) also interrupts the worker; the download sees it through the bridge's
			// isCancelled, and AsyncTask then calls onCancelled instead of onPostExecute.
			pluginTaskState.task.cancel(true);
		}
	}

	public void markBackground(int pluginId) {
		PluginTaskState pluginTaskState = tasks.get(pluginId);
		if (null != pluginTaskState && null != pluginTaskState.task && pluginTaskState.running.get()) {
			pluginTaskState.task.setInBackground(true);
		}
	}

	/**
	 * 卸载本地的插件
	 * @return  返回卸载结果
	 */
	public int remove(int pluginId) {
		return com.bralefen.sdk.hjbase.plugin.download.PluginManager.uninstallPlugin(pluginId);
	}

	private class PluginTaskState {
		public int pluginId;
		public PluginInstallTask task;
		public AtomicBoolean running = new AtomicBoolean(false);
	}

	/** 插件安装后台任务 */
	class PluginInstallTask extends AsyncTask<Integer, Integer, Integer> {
		private Context context;
		private PluginCallback listener;
		private int pluginId;

		/**
		 * Atomic because markBackground may set it while the task runs, and onPostExecute reads it
		 * later as inBackground.
		 */
		private AtomicBoolean inBackground;


		/**
		 * 构造指定id的后台安装任务
		 * @param pluginId      要安装的plugin ID
		 * @param listener      后台安装的回调监听器
		 */
		public PluginInstallTask(Context context, int pluginId, PluginCallback listener) {
			this.context = context;
			this.pluginId = pluginId;
			this.inBackground = new AtomicBoolean(false);
			this.listener = listener;
		}

		/** 安装任务的主体,在单独的线程中运行,如果想随时响应取消的后台线程动作，可以定期检查isCancelled返回true */
		@Override
		protected Integer doInBackground(Integer... params) {
			// The bridge lets the download poll isCancelled and report progress through
			// publishProgress.
			int result = com.bralefen.sdk.hjbase.plugin.download.PluginManager.updatePlugin(params[0], new PluginInstallTaskBridge(this));
			// A failure with plugin files on disk, found by the outer isLoaded, counts as success:
			// result 3 with files present becomes 0.
			if (0 != result && isLoaded(params[0])) {
				result = 0;
			}
			// 失败且不是被取消(1)时清除保存的记录
			if (0 != result && 1 != result) {
				com.bralefen.sdk.hjbase.plugin.download.PluginManager.clearSavedPrefs(params[0]);
			}
			return result;
		}

		/** 在下载前通知监听器 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (null != listener) {
				listener.onStart(context, pluginId);
			}
		}

		/** 通知监听器下载进度 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (null != listener) {
				listener.onProgress(context, pluginId, values[0]);
			}
		}

		/** 通知监听器任务被取消并清理任务状态 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (null != listener) {
				listener.onCancel(context, pluginId);
			}
			clearTaskState();
		}

		/** 通知监听器安装结果并清理任务状态 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (null != listener) {
				listener.onComplete(context, pluginId, inBackground.get(), result);
			}
			clearTaskState();
		}

		public void setInBackground(boolean inBackground) {
			this.inBackground.set(inBackground);
		}

		/** 供进度监听器发布进度 */
		void reportProgress(int progress) {
			// Called from the download thread; AsyncTask delivers each value to onProgressUpdate
			// on the main thread.
			publishProgress(progress);
		}

		private void clearTaskState() {
			// The state stays in tasks with running cleared and its task dropped, so install can
			// start again for this id.
			PluginTaskState pluginTaskState = tasks.get(pluginId);
			if (null != pluginTaskState) {
				pluginTaskState.running.set(false);
				pluginTaskState.task = null;
			}
		}
	}

}
