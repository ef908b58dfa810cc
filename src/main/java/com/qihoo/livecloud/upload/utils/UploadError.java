/*
 * Immutable pair of an upload error code and its message. toString joins them with a comma, so
 * code -1 with message "timeout" gives "-1,timeout".
 */
package com.qihoo.livecloud.upload.utils;

/**
 * 上传失败：错误码（负数，见 LiveCloudUploadManager）和说明
 */
public class UploadError {

    private final int code;
    private final String msg;

    public UploadError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return code + "," + msg;
    }
}
