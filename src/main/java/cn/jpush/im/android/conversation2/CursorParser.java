/*
 * Continuation turning the preceding task's Cursor result into a user list through
 * UserTable.readUserList.
 */
package cn.jpush.im.android.conversation2;

import android.database.Cursor;

import cn.jpush.im.android.tasks.AsyncCallback;
import cn.jpush.im.android.tasks.Task;

final class CursorParser implements AsyncCallback {
    @Override
    public final Object runTask(Task task) throws Exception {
        return UserTable.readUserList((Cursor) task.getResult());
    }
}
