package cn.jpush.im.android.database;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.conversation2.UserCache;

/** The user table as the conversation store reads it: through conversation2's UserCache and UserTable. */
final class UserTable {
    private UserTable() {
    }

    static boolean existsUser(String userName, String appKey) {
        return UserCache.getUserIdByName(userName, appKey) != 0;
    }

    static UserInfo getUserByName(String userName, String appKey) {
        return UserCache.getUserByName(userName, appKey);
    }
}
