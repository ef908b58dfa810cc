package com.bralefen.sdk.base.download.file;

/**
 * 下载或上传的监听
 */
public interface TransferListener {
    /**
     * 进度
     */
    public void onProgress(int progress);

    /**
     * 是否取消
     */
    public boolean isCancelled();
}
