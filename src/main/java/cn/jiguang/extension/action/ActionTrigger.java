package cn.jiguang.extension.action;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jiguang.core.task.TaskExecutor;

/** The periodic work extensions hang on the push service's tick (message 1002): each runs on the core's executor. */
public final class ActionTrigger {
    private static final List<Runnable> actions = new CopyOnWriteArrayList<Runnable>();

    private ActionTrigger() {
    }

    public static void add(Runnable action) {
        actions.add(action);
    }

    public static void trigger(Context context) {
        for (Runnable action : actions) {
            TaskExecutor.getInstance().execute(action);
        }
    }
}
