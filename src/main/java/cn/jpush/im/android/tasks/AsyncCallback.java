package cn.jpush.im.android.tasks;

/** A continuation under its two names: implementations give then or runTask. */
public interface AsyncCallback<R> {
    default R then(Task task) throws Exception {
        return runTask(task);
    }

    default R runTask(Task task) throws Exception {
        return then(task);
    }
}
