/*
 * Singleton that manages downloadable plugins by integer ID. On the first getInstance it reads
 * plugin.json from the app assets into per-plugin file lists. It then removes any installed plugin
 * whose stored version differs from the current one. Each install or update runs as an AsyncTask
 * tracked in a per-plugin PluginTask, whose running flag blocks a second start until the task
 * completes or is cancelled. Status, load and removal calls forward to PluginUpdateHelper and
 * PluginDownloadHelper.
 */
package com.qihoo.livecloud.plugin;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qihoo.livecloud.plugin.core.PluginDownloadHelper;
import com.qihoo.livecloud.plugin.core.PluginDownloadListener;
import com.qihoo.livecloud.plugin.core.PluginUpdateHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManager {
    private static PluginManager sPluginManager;

    /**
     * Maps a plugin ID to the file names listed under that plugin's tag in plugin.json; a plugin
     * with a missing or empty array has no entry.
     */
    private SparseArray<List<String>> mPluginFiles = new SparseArray<>();
    /**
     * One PluginTask per plugin ID, created on the first install check and reused afterwards.
     */
    private SparseArray<PluginTask> mPluginTasks = new SparseArray<PluginTask>();

    private PluginManager() {
    }

    public static synchronized PluginManager getInstance() {
        if (sPluginManager == null) {
            sPluginManager = new PluginManager();
            // init runs inside the synchronized getInstance, so the asset read and stale-plugin
            // cleanup happen once, on the first caller's thread.
            sPluginManager.init();
        }
        return sPluginManager;
    }

    private void init() {
        BufferedReader reader = null;
        try {
            // The asset is opened through AppConfig's context, which must be available through
            // init or the main-thread lookup.
            InputStream is = AppConfig.getAppContext().getAssets().open("plugin.json");
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String jsonstr;
            // readLine drops line breaks, which leaves the JSON text intact.
            while ((jsonstr = reader.readLine()) != null) {
                sb.append(jsonstr);
            }
            JSONObject json = new JSONObject(sb.toString());

            for (int i = 0; i <= PluginBean.PLUGIN_MAX; i++) {
                // The array under getPluginTag(i) becomes that plugin's file list; for example,
                // ["a.so","b.so"] becomes a two-element list.
                JSONArray array = json.optJSONArray(PluginDownloadHelper.getPluginTag(i));
                if (array != null && array.length() > 0) {
                    List<String> fList = new ArrayList<>(array.length());
                    for (int index = 0; index < array.length(); index++) {
                        String temp = array.getString(index);
                        fList.add(temp);
                    }
                    mPluginFiles.put(i, fList);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs even when reading the asset failed.
        clearOldPlugin();
    }

    private void clearOldPlugin() {
        for (int plugin = 0; plugin <= PluginBean.PLUGIN_MAX; plugin++) {
            // Only plugins with a recorded version are compared; an empty stored version leaves
            // the plugin alone.
            String oldVersion = PluginUpdateHelper.getPluginVersion(plugin);
            if (!TextUtils.isEmpty(oldVersion)) {
                String version = getPluginVersion(plugin);
                // The comparison ignores case; a stored "1.0.0" against a current "1.0.1" removes
                // the plugin.
                if (!version.equalsIgnoreCase(oldVersion)) {
                    removePlugin(plugin);
                }
            }
        }
    }

    public boolean isDefaultPluginInstalled(int plugin) {
        return PluginUpdateHelper.isDefaultPluginInstalled(plugin);
    }

    public boolean isPluginInstalled(int plugin) {
        return PluginUpdateHelper.isPluginInstalled(plugin);
    }

    public boolean isPluginValid(int plugin) {
        // The default plugin alone counts as valid; a downloaded plugin must be both installed and
        // loaded.
        return isDefaultPluginInstalled(plugin) || (isPluginInstalled(plugin) && isPluginLoaded(plugin));
    }

    public int loadPlugin(int plugin) {
        return PluginUpdateHelper.loadPlugin(plugin);
    }

    public boolean isPluginLoaded(int plugin) {
        return PluginUpdateHelper.isPluginLoaded(plugin);
    }

    public List<String> getDefaultPluginFiles(int plugin) {
        // Returns null for a plugin that has no file list from plugin.json.
        return mPluginFiles.get(plugin);
    }

    public String getPluginVersion(int plugin) {
        return PluginDownloadHelper.getPluginVersion(plugin);
    }

    public String getPluginTag(int plugin) {
        return PluginDownloadHelper.getPluginTag(plugin);
    }

    public int checkInstallOrUpdatePlugin(Context context, int plugin, PluginCallback callback) {
        PluginTask task = mPluginTasks.get(plugin);
        // A start while the previous task runs is rejected, not queued.
        if (task != null && task.running.get()) {
            return PluginBean.ERROR_INSTALL_RUNNING;
        }

        if (task == null) {
            task = new PluginTask();
            mPluginTasks.put(plugin, task);
        }

        task.plugin = plugin;
        // The flag is set before execute, so a call made right after this one already sees the
        // task as running.
        task.running.set(true);
        task.task = new Task(context, plugin, callback);
        // AsyncTask runs onPreExecute on the calling thread, so onStart is delivered before this
        // returns.
        task.task.execute(plugin);
        return PluginBean.ERROR_SUCCESS;
    }

    public void cancelInstallOrUpdatePlugin(int plugin) {
        PluginTask task = mPluginTasks.get(plugin);
        if (task == null || task.task == null || !task.running.get()) {
            return;
        }
        // cancel(true) interrupts the worker and makes isCancelled true for the download listener.
        // The task then ends through onCancelled, not onPostExecute.
        task.task.cancel(true);
    }

    public void backgroundInstallOrUpdatePlugin(int plugin) {
        PluginTask task = mPluginTasks.get(plugin);
        if (task == null || task.task == null || !task.running.get()) {
            return;
        }
        // This only sets a flag, which onComplete later receives as its background argument.
        task.task.background(true);
    }

    public int removePlugin(int plugin) {
        return PluginUpdateHelper.removePlugin(plugin);
    }

    /**
     * Runs one install or update check on a worker thread and relays start, progress, completion
     * or cancellation to the callback on the main thread.
     */
    class Task extends AsyncTask<Integer, Integer, Integer> {
        private Context context;
        private int plugin;
        private AtomicBoolean background;
        private PluginCallback callback = null;

        public Task(Context context, int plugin, PluginCallback callback) {
            this.context = context;
            this.plugin = plugin;
            this.background = new AtomicBoolean(false);
            this.callback = callback;
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int result = PluginUpdateHelper.checkInstallOrUpdatePlugin(params[0], new PluginDownloadListener() {
                @Override
                public boolean isCancelled() {
                    // Lets the helper stop its download once cancel is requested.
                    return Task.this.isCancelled();
                }

                @Override
                public void onProgress(int progress) {
                    // publishProgress delivers the value to onProgressUpdate on the main thread.
                    publishProgress(progress);
                }
            });

            // A failure is reported as success while the plugin is still installed, for example
            // when an update fails but the earlier install remains.
            if (result != PluginBean.ERROR_SUCCESS && isPluginInstalled(params[0])) {
                result = PluginBean.ERROR_SUCCESS;
            }
            // The config is cleared after any failure except a cancel.
            if (result != PluginBean.ERROR_SUCCESS && result != PluginBean.ERROR_CANCEL)
                PluginUpdateHelper.clearPluginConfig(params[0]);

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (callback != null) {
                callback.onStart(context, plugin);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (callback != null) {
                callback.onProgress(context, plugin, values[0]);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (callback != null) {
                callback.onCancel(context, plugin);
            }
            // Resets the running flag so that a new install check is accepted.
            clear();
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (callback != null) {
                callback.onComplete(context, plugin, background.get(), result);
            }
            // Same reset after normal completion; without it, later checks would always return
            // ERROR_INSTALL_RUNNING.
            clear();
        }

        public void background(boolean background) {
            this.background.set(background);
        }

        /**
         * Looks the record up by plugin ID and drops its Task reference along with the running
         * flag.
         */
        private void clear() {
            PluginTask task = mPluginTasks.get(plugin);
            if (task != null) {
                task.running.set(false);
                task.task = null;
            }
        }
    }

    /**
     * Per-plugin record of the current Task and its running flag; the plugin field is set but not
     * read here.
     */
    private class PluginTask {
        public int plugin;
        public Task task;
        public AtomicBoolean running;

        private PluginTask() {
            running = new AtomicBoolean(false);
        }
    }
}
