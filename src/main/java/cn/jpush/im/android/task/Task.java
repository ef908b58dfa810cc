/*
 * Wraps a bolts.Task and turns each continuation into a bolts continuation, which hands the
 * callback a fresh wrapper of the finished task.
 */
package cn.jpush.im.android.task;

/** The IM's name for a bolts.Task (served bolts-tasks): a result to come, continued with callbacks. */
public class Task<T> {
    final bolts.Task<T> task;

    protected Task(bolts.Task<T> task) {
        this.task = task;
    }

    public static <T> Task<T> forResult(T value) {
        return new Task<T>(bolts.Task.forResult(value));
    }

    public final bolts.Task<T> toBolts() {
        return task;
    }

    public T getResult() {
        return task.getResult();
    }

    public Exception getError() {
        return task.getError();
    }

    public Task continueWith(final AsyncCallback<T, ?> callback) {
        return new Task<Object>(task.continueWith(t -> callback.then(new Task<T>(t))));
    }

    /**
     * bolts skips the callback when the task failed or was cancelled and passes that outcome on,
     * whereas continueWith always calls it.
     */
    public Task onSuccess(final AsyncCallback<T, ?> callback) {
        return new Task<Object>(task.onSuccess(t -> callback.then(new Task<T>(t))));
    }
}
