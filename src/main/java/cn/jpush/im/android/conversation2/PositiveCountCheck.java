/*
 * Continuation that turns the preceding task's Long result into a Boolean, true only when it is
 * above zero.
 */
package cn.jpush.im.android.conversation2;

import cn.jpush.im.android.tasks.AsyncCallback;
import cn.jpush.im.android.tasks.Task;

final class PositiveCountCheck implements AsyncCallback {
    final UpdateOrLoadTask owner;

    PositiveCountCheck(UpdateOrLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public final Object runTask(Task task) throws Exception {
        return (Long) task.getResult() > 0L;
    }
}
