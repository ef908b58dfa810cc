package cn.jpush.im.android.conversation2;

/** The conversation manager under this package's name: database.ConversationManager. */
public final class ConversationManager extends cn.jpush.im.android.database.ConversationManager {
    private ConversationManager() {
    }
}
