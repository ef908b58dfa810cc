/*
 * Lets an AsyncTask use a target such as an Activity without keeping it alive: the target is held
 * through a WeakReference and each lifecycle step fetches it again. Once it has been collected,
 * the matching onTarget hook is skipped and the background step returns null. Subclasses implement
 * runInBackground and override the hooks, while the pre-execute, background and post-execute entry
 * points are final.
 */
package com.bralefen.sdk.live.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {

    protected WeakReference<WeakTarget> targetRef;

    public WeakAsyncTask(WeakTarget target) {
        targetRef = new WeakReference<WeakTarget>(target);
    }

    @Override
    protected final void onPreExecute() {
        WeakTarget target = targetRef.get();
        if (target != null) {
            onTargetPreExecute(target);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget target = targetRef.get();
        if (target != null) {
            return runInBackground(target, params);
        } else {
            return null;
        }
    }

    protected abstract Result runInBackground(WeakTarget target, Params... params);

    @Override
    protected void onProgressUpdate(Progress... values) {
        WeakTarget target = targetRef.get();
        if (target != null) {
            onTargetProgress(target, values);
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        WeakTarget target = targetRef.get();
        if (target != null) {
            onTargetPostExecute(target, result);
        }
    }

    protected void onTargetPreExecute(WeakTarget target) {

    }

    protected void onTargetProgress(WeakTarget target, Progress... values) {

    }

    protected void onTargetPostExecute(WeakTarget target, Result result) {

    }

}
