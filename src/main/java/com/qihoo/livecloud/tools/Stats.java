/*
 * Every method has an empty body and returns nothing, so calls have no effect and all arguments,
 * null included, are ignored. Callers may call them in any order and any number of times without
 * changing any state.
 */
package com.qihoo.livecloud.tools;

/**
 * 直播云打点统计。原实现在 native 库里按会话（sid）向统计服务上报；这里是替身，不上报。
 */
public class Stats {

    public static void userStart(String sid, String uid, String cid, String net, String sn) {
    }

    public static void userForeground(String sid) {
    }

    public static void userStop(String sid) {
    }

    public static void userDestroy(String sid) {
    }

    public static void pubOpen(String sid) {
    }

    public static void pubDestroy(String sid) {
    }

    public static void notifyShortvideoUpload(String info) {
    }

    public static void notifyUploadData(String sid, int conType, UploadDataInfo info) {
    }

    /**
     * 云控的上传参数（候选上传域名、重试次数、超时、并发数、分块阈值）由 native 库写入；
     * 替身没有云控数据，control 保持未填（没有候选域名，LiveCloudUploadManager 无法开始上传）。
     */
    public static void getUploadControlInfo(SDKUploadControl control) {
    }
}
