package cn.jpush.im.android.task;

/** The IM's name for a bolts.Continuation: what runs when a Task completes. */
public interface AsyncCallback<A, B> {
    B then(Task<A> task) throws Exception;
}
