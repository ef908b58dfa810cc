/*
 * Callback for plugin update progress (0 to 100) and user cancellation.
 */
package com.bralefen.sdk.hjbase.plugin.download;

public interface ProgressListener {

    public void setProgress(int progress);

    /**
     * 判断用户是否取消操作
     *
     * @return true表示用户取消操作
     */
    public boolean isCancelled();
}
