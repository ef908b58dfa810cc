package cn.jpush.im.android.async;

/** A bolts.Continuation under the request code's name. */
public interface TaskCallback<R> {
    R call(Task run) throws Exception;
}
