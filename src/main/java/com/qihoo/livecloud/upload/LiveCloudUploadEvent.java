/*
 * Handed back to the caller so an upload in progress can be stopped from outside.
 */
package com.qihoo.livecloud.upload;

/**
 * 一次上传的句柄：取消所有上传请求
 */
public interface LiveCloudUploadEvent {

    void cancel();
}
