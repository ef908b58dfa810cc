/*
 * Static entry points that build a fresh LiveCloudUploadManager per call, start a file or byte
 * upload on it and return it as the LiveCloudUploadEvent handle the caller can cancel with.
 */
package com.qihoo.livecloud.upload;

import com.qihoo.livecloud.tools.SDKUploadControl;
import com.qihoo.livecloud.tools.Stats;

import java.io.File;

public class LiveCloudUpload {

    /**
     * Returns the block-upload concurrency for files larger than the threshold times 1000 bytes,
     * else 0; e.g. threshold 5000 and a 6,000,000 byte file give getQueueNum.
     */
    public static int getParallel(long fileLen) {
        SDKUploadControl mUploadControl = new SDKUploadControl();
        Stats.getUploadControlInfo(mUploadControl);
        if (fileLen > mUploadControl.getFileSizeThreshhold() * 1000) {
            return mUploadControl.getQueueNum();
        } else {
            return 0;
        }
    }

    public static LiveCloudUploadEvent uploadFile(File file, String token, LiveCloudUploadConfig mConfig, OnUploadListener mListener) {
        LiveCloudUploadManager uploadManager = new LiveCloudUploadManager();
        uploadManager.uploadFile(file, token, mConfig, mListener);
        return uploadManager;
    }

    public static LiveCloudUploadEvent uploadData(byte[] data, String fileName, String uploadToken, LiveCloudUploadConfig mConfig, OnUploadListener mListener) {
        LiveCloudUploadManager uploadManager = new LiveCloudUploadManager();
        uploadManager.upload(data, fileName, uploadToken, mConfig, mListener);
        return uploadManager;
    }
}
