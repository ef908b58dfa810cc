/*
 * Schedule.scheduleDoscheduling calls it once per request on its worker thread, with a null
 * serverAddr on failure.
 */
package com.qihoo.livecloud.tools;

/**
 * 调度结果：event 4 拿到推流地址，5 调度失败
 */
public interface ScheduleCallBack {

    void scheduleState(int event, String sid, ServerAddrs serverAddr);
}
