/*
 * Maps a group id to a two-slot array holding the event content and its time; the getters cast
 * each slot to its type.
 */
package cn.jpush.im.android.database;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.jpush.im.android.conversation.InternalContent;

/** Group events that arrived before their group's conversation existed, with their time (seconds). */
final class GroupNoticeStore {
    private static final Map<Long, Object[]> notices = new ConcurrentHashMap<Long, Object[]>();

    private GroupNoticeStore() {
    }

    static boolean hasNotice(long groupId) {
        return notices.containsKey(groupId);
    }

    static InternalContent getNoticeContent(long groupId) {
        // Call only after hasNotice returns true: for an unknown id, get returns null and indexing
        // it throws.
        return (InternalContent) notices.get(groupId)[0];
    }

    static long getNoticeTime(long groupId) {
        return (Long) notices.get(groupId)[1];
    }

    static void removeNotice(long groupId) {
        notices.remove(groupId);
    }
}
