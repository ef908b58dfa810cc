package cn.jpush.im.android.async;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** A bolts.Task under the request code's name, with its two executors. */
public class Task<T> extends cn.jpush.im.android.tasks.Task<T> {
    public static final Executor UI_THREAD_EXECUTOR = bolts.Task.UI_THREAD_EXECUTOR;
    public static final ExecutorService BACKGROUND_EXECUTOR = bolts.Task.BACKGROUND_EXECUTOR;

    protected Task(bolts.Task<T> task) {
        super(task);
    }

    /** Runs the callable in the background. */
    public static <T> Task<T> execute(Callable<T> callable) {
        return new Task<T>(bolts.Task.callInBackground(callable));
    }
}
