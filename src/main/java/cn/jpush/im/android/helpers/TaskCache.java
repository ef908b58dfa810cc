package cn.jpush.im.android.helpers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.jpush.im.android.task.BaseTask;

/** Requests sent and not yet answered, by message id. */
public final class TaskCache {
    public static final Map<Long, BaseTask> tasks = new ConcurrentHashMap<Long, BaseTask>();

    private TaskCache() {
    }
}
