package cn.jpush.im.android.conversation2;

import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.tasks.AsyncCallback;
import cn.jpush.im.android.tasks.Task;

final class UpdateOrLoadTask implements AsyncCallback {
    final UserEntity user;
    final boolean option1;
    final boolean option2;
    final boolean option3;
    final boolean option4;

    UpdateOrLoadTask(UserEntity user) {
        this.user = user;
        this.option1 = true;
        this.option2 = false;
        this.option3 = false;
        this.option4 = false;
    }

    @Override
    public final Object runTask(Task task) throws Exception {
        if ((Boolean) task.getResult()) {
            return UserTable.updateUserAsync(user, option1, option2, option3, option4);
        }
        return UserTable.insertUserAsync(user).continueWith(new PositiveCountCheck(this));
    }
}
