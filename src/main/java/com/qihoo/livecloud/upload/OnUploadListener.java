/*
 * Block counts are ints and byte counts longs, so byte progress works for files larger than the
 * int range.
 */
package com.qihoo.livecloud.upload;

import com.qihoo.livecloud.upload.utils.UploadError;

/**
 * 上传结果与进度：成功给出文件地址；分块进度（总块数、已传块数）；字节进度（总大小、已传）；失败
 */
public interface OnUploadListener {

    void onSuccess(String url);

    void onBlockProgress(int total, int uploaded);

    void onProgress(long total, long uploaded);

    void onFailed(UploadError error);
}
