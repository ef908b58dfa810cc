package com.bralefen.sdk.base.download.bean;

import com.bralefen.sdk.hjbase.base.KeepProguard;

/**
 * 下载文件Bean
 */
public class DownloadBean implements KeepProguard {

    /**
     * 默认Tag
     */
    public static final String TAG = "download";

    /**
     * 成功
     */
    public static final int ERROR_SUCCESS = 0;

    /**
     * 未知错误
     */
    public static final int ERROR_UNKNOWN = -1;

    /**
     * 用户取消下载
     */
    public static final int ERROR_CANCEL = 1;

    /**
     * 传入参数无效
     */
    public static final int ERROR_PARAM_INVALID = 2;

    /**
     * 没有存储空间
     */
    public static final int ERROR_NO_SPACES = 3;

    /**
     * 下载文件失败
     */
    public static final int ERROR_DOWNLOAD_FAILED = 4;

    /**
     * 文件MD5与配置不匹配
     */
    public static final int ERROR_MD5_DISMATCH = 5;

    /**
     * 删除旧文件失败
     */
    public static final int ERROR_DELETE_OLD_FILE_FAILED = 6;

    /**
     * 文件正在被下载中
     */
    public static final int ERROR_DOWNLOAD_RUNNING = 7;

    /**
     * 文件下载后的处理出错
     */
    public static final int ERROR_DOWNLOAD_HANDLE_FAILED = 8;
}
