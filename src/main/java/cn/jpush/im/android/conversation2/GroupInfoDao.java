package cn.jpush.im.android.conversation2;

/** The group store under this package's name: database.GroupInfoDao. */
public final class GroupInfoDao extends cn.jpush.im.android.database.GroupInfoDao {
    private GroupInfoDao() {
    }
}
