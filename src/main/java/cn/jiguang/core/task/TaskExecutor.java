package cn.jiguang.core.task;

import cn.jiguang.executor.ExecutorManager;

/** The core's background executor under the name ComponentManager calls: hands on to ExecutorManager. */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        ExecutorManager.getInstance().execute(task);
    }
}
