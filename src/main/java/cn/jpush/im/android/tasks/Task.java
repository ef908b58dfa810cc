/*
 * Extends the other Task wrapper with bolts' UI and background executors, call factories, and
 * continuations that take this package's AsyncCallback. Continuations given no executor run on the
 * background executor. Each result is wrapped again in this class, so chains keep these methods.
 */
package cn.jpush.im.android.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/** The IM's other name for a bolts.Task, with its executors and one-argument continuations. */
public class Task<T> extends cn.jpush.im.android.task.Task<T> {
    public static final Executor uiThreadExecutor = bolts.Task.UI_THREAD_EXECUTOR;
    public static final ExecutorService backgroundExecutor = bolts.Task.BACKGROUND_EXECUTOR;

    protected Task(bolts.Task<T> task) {
        super(task);
    }

    /**
     * Hides the parent's forResult so the result has this subclass's type.
     */
    public static <T> Task<T> forResult(T value) {
        return new Task<T>(bolts.Task.forResult(value));
    }

    public static <T> Task<T> call(Callable<T> callable) {
        return new Task<T>(bolts.Task.call(callable));
    }

    public static <T> Task<T> call(Callable<T> callable, Executor executor) {
        return new Task<T>(bolts.Task.call(callable, executor));
    }

    public <R> Task<R> continueWith(AsyncCallback<R> callback) {
        // The callback must override then or runTask, because their defaults call each other.
        return continueWith(callback, bolts.Task.BACKGROUND_EXECUTOR);
    }

    public <R> Task<R> continueWith(final AsyncCallback<R> callback, Executor executor) {
        return new Task<R>(toBolts().continueWith(t -> callback.then(new Task<T>(t)), executor));
    }

    public <R> Task<R> continueWithTask(AsyncCallback<? extends cn.jpush.im.android.task.Task<R>> callback) {
        return continueWithTask(callback, bolts.Task.BACKGROUND_EXECUTOR);
    }

    public <R> Task<R> continueWithTask(final AsyncCallback<? extends cn.jpush.im.android.task.Task<R>> callback,
                                        Executor executor) {
        return new Task<R>(toBolts().continueWithTask(t -> {
            cn.jpush.im.android.task.Task<R> next = callback.then(new Task<T>(t));
            // A callback that returns null yields a task already completed with null, instead of
            // passing null to bolts.
            return next == null ? bolts.Task.<R>forResult(null) : next.toBolts();
        }, executor));
    }
}
