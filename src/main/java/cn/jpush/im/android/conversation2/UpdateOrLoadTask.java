/*
 * Continuation that picks the write for one user from the previous task's Boolean. True updates
 * through updateUserAsync; false inserts and chains PositiveCountCheck, so the result is again a
 * Boolean.
 */
package cn.jpush.im.android.conversation2;

import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.tasks.AsyncCallback;
import cn.jpush.im.android.tasks.Task;

final class UpdateOrLoadTask implements AsyncCallback {
    final UserEntity user;
    final boolean notify;
    final boolean withBlacklist;
    final boolean withNoDisturb;
    final boolean withFriendInfo;

    /**
     * Fixes notify to true and the other three flags to false for every instance.
     */
    UpdateOrLoadTask(UserEntity user) {
        this.user = user;
        this.notify = true;
        this.withBlacklist = false;
        this.withNoDisturb = false;
        this.withFriendInfo = false;
    }

    @Override
    public final Object runTask(Task task) throws Exception {
        if ((Boolean) task.getResult()) {
            return UserTable.updateUserAsync(user, notify, withBlacklist, withNoDisturb, withFriendInfo);
        }
        return UserTable.insertUserAsync(user).continueWith(new PositiveCountCheck(this));
    }
}
