/*
 * Adapts BasicCallback's result hooks to one onComplete that also carries the downloaded file, or
 * null when none comes.
 */
package cn.jpush.im.android.api.callback;

import java.io.File;

import cn.jpush.im.api.BasicCallback;

public abstract class DownloadCompletionCallback extends BasicCallback {
    public DownloadCompletionCallback() {
    }

    public DownloadCompletionCallback(boolean runInUIThread) {
        super(runInUIThread);
    }

    public abstract void onComplete(int responseCode, String responseMessage, File file);

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        onComplete(responseCode, responseMessage, null);
    }

    @Override
    protected void gotResult(int responseCode, String responseMessage, Object... extras) {
        // An empty extras array gives a null file; a first extra that is not a File throws
        // ClassCastException.
        onComplete(responseCode, responseMessage, extras.length > 0 ? (File) extras[0] : null);
    }
}
