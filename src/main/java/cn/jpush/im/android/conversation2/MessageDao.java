package cn.jpush.im.android.conversation2;

/** A conversation's messages under this package's name: database.MessageDao. */
public final class MessageDao extends cn.jpush.im.android.database.MessageDao {
    private MessageDao() {
    }
}
