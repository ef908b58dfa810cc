/*
 * Runs a camera-id lookup off the main thread and hands results back through a Callback on the
 * main thread. callback.getCameraId runs in the background, its result goes to
 * setCameraOrientation on completion, and any angle sent through reportProgress reaches
 * setPreviewOrientation; the main-thread steps are skipped once the Activity has been collected.
 */
package com.bralefen.sdk.live.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;

import com.bralefen.sdk.live.camera.CameraUtils;

public class CameraSetupTask extends WeakAsyncTask<String, Integer, Integer, Activity> {

    public interface Callback {
        int getCameraId(Activity activity);

        void setCameraOrientation(int cameraId, Activity activity);

        void setPreviewOrientation(int angle, Activity activity);
    }

    protected Callback callback;

    public CameraSetupTask(Activity activity) {
        super(activity);
    }

    public void reportProgress(int angle) {
        super.publishProgress(angle);
    }

    /**
     * The callback must be stored before execution because the background step reads it. On
     * HONEYCOMB and later the task runs on the shared thread pool, and any exception from
     * executeOnExecutor, such as for a task already started, is dropped.
     */
    public void startTask(Callback callback) {
        this.callback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            } catch (Throwable e) {
            }
        } else {
            execute("");
        }
    }

    @Override
    protected Integer runInBackground(Activity target, String... params) {
        return queryCameraId(target, params);
    }

    protected Integer queryCameraId(Activity activity, String... params) {
        if (callback != null) {
            return callback.getCameraId(activity);
        } else {
            return CameraUtils.NO_CAMERA;
        }
    }

    @Override
    protected void onTargetPostExecute(Activity activity, Integer cameraId) {
        applyOrientation(activity, cameraId);
    }

    protected void applyOrientation(Activity activity, Integer cameraId) {
        if (callback != null) {
            callback.setCameraOrientation(cameraId, activity);
        }
    }

    @Override
    protected void onTargetProgress(Activity activity, Integer... values) {
        applyPreviewOrientation(activity, values);
    }

    protected void applyPreviewOrientation(Activity activity, Integer... values) {
        if (callback != null) {
            // Only the first value is used; reportProgress publishes exactly one.
            int degree = values[0];
            callback.setPreviewOrientation(degree, activity);
        }
    }
}
