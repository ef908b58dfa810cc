/*
 * Turns BasicCallback extras into progress updates; the plain two-argument result hook does
 * nothing.
 */
package cn.jpush.im.android.api.callback;

import cn.jpush.im.api.BasicCallback;

public abstract class ProgressUpdateCallback extends BasicCallback {
    public abstract void onProgressUpdate(double percent);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
    }

    @Override
    protected void gotResult(int responseCode, String responseMessage, Object... extras) {
        // Extras whose first element is missing or not a Double are dropped without any call.
        if (extras.length > 0 && extras[0] instanceof Double) {
            onProgressUpdate((Double) extras[0]);
        }
    }
}
