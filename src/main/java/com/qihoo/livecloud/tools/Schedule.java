package com.qihoo.livecloud.tools;

/**
 * 推流调度。原实现在 native 库里向调度服务要推流地址；这里是替身：没有调度服务，
 * 每次调度都以事件 5（调度失败）回给调用方。
 */
public class Schedule {

    public static final int EVENT_SUCCESS = 4;
    public static final int EVENT_FAILED = 5;

    public static int scheduleDoscheduling(String sid, String url, int arg0, int arg1, int arg2, String userData,
            int type, int proto, String ip, String host, String sign, ScheduleCallBack callBack) {
        if (callBack != null) {
            callBack.scheduleState(EVENT_FAILED, sid, null);
        }
        return -1;
    }

    public static void scheduleDestroy(String sid) {
    }
}
