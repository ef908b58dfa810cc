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
}
