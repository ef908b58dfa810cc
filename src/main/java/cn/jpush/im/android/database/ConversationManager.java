/*
 * Forwards conversation lookups and updates to ConversationDao through one shared instance and
 * adds only the checks and ordering a call needs. Deleting loads the conversation first, so a
 * missing one returns false without touching the store. Title changes from user profiles get the
 * display name through UserCache. Update methods return the DAO's task or result, except on
 * updateConversation's asynchronous path.
 */
package cn.jpush.im.android.database;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.conversation.ConversationImpl;
import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.conversation2.UserCache;
import cn.jpush.im.android.task.Task;

/** The conversations of the store, through ConversationDao. */
public class ConversationManager {
    private static final ConversationManager INSTANCE = new ConversationManager();

    /**
     * Protected so a subclass can exist while getInstance still hands out the single INSTANCE.
     */
    protected ConversationManager() {
    }

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    public ConversationImpl loadConversation(ConversationType type, String targetId, String appKey) {
        return ConversationDao.findConversation(type, targetId, appKey);
    }

    public ConversationImpl getOrCreateConversation(ConversationType type, String targetId, String appKey,
                                                    String title, long lastMsgDate) {
        return ConversationDao.createConversation(type, targetId, appKey, title, lastMsgDate, true);
    }

    public List<Conversation> getConversationList() {
        return ConversationDao.queryAll(new ArrayList<Conversation>());
    }

    /** Deletes the conversation and its messages; false when there is none. */
    public boolean deleteConversation(ConversationType type, String targetId, String appKey) {
        ConversationImpl conv = loadConversation(type, targetId, appKey);
        if (conv == null) {
            return false;
        }
        // The unread count is reset on the loaded object before the DAO delete, which also
        // receives the conversation's owner user name.
        conv.resetUnreadCount();
        ConversationDao.deleteConversation(type, targetId, appKey, conv.getOwnerUsername());
        return true;
    }

    public static int queryUnreadCount(ConversationType type, String targetId, String appKey) {
        return ConversationDao.getUnreadCount(type, targetId, appKey);
    }

    public Task<Boolean> resetUnreadCount(ConversationType type, String targetId, String appKey) {
        return ConversationDao.resetUnreadCount(type, targetId, appKey);
    }

    public Task<Boolean> updateLatestMessage(ConversationType type, String targetId, String appKey, Message latest) {
        return ConversationDao.updateLatestMessage(type, targetId, appKey, latest);
    }

    public Task<Boolean> updateConversationTitle(ConversationType type, String targetId, String appKey, String title) {
        return ConversationDao.updateTitle(type, targetId, appKey, title);
    }

    public Task<Boolean> updateAvatarPath(ConversationType type, String targetId, String appKey, String avatarPath) {
        return ConversationDao.updateAvatarPath(type, targetId, appKey, avatarPath);
    }

    /** Writes the values now (sync) or on the write executor. */
    public boolean updateConversation(ConversationType type, String targetId, String appKey, ContentValues values,
                                      boolean sync) {
        if (sync) {
            // The synchronous path returns the DAO's result; the asynchronous path returns true as
            // soon as the write is handed off, whether or not it later succeeds.
            return ConversationDao.updateValuesSync(type, targetId, appKey, values);
        }
        ConversationDao.updateValues(type, targetId, appKey, values);
        return true;
    }

    /** A user's profile changed: the single conversation with them takes their display name. */
    public void updateUserInfo(String userName, String appKey, ContentValues values) {
        // Nothing changes when the user is not in UserCache; otherwise the title becomes the
        // display name with the note name preferred, then nickname, then user name. Only the
        // single conversation keyed by that user name is touched.
        UserEntity user = UserCache.getUserByName(userName, appKey);
        if (user != null) {
            updateConversationTitle(ConversationType.single, userName, appKey, user.getDisplayName(false));
        }
    }
}
