/*
 * Caches fetched groups in a process-wide concurrent map keyed by group id and held in memory
 * only; saving a group replaces any earlier one with the same id. buildGroupTitle joins cached
 * member names through UserCache.
 */
package cn.jpush.im.android.database;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.conversation.GroupInfoImpl;
import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.conversation2.UserCache;

/** Groups the client has fetched, by group id. */
public class GroupInfoDao {
    private static final Map<Long, GroupInfoImpl> groups = new ConcurrentHashMap<Long, GroupInfoImpl>();

    protected GroupInfoDao() {
    }

    public static void save(GroupInfoImpl group) {
        groups.put(group.getGroupID(), group);
    }

    public static boolean exists(long groupId) {
        return groups.containsKey(groupId);
    }

    public static GroupInfoImpl queryGroupInfo(long groupId) {
        return groups.get(groupId);
    }

    public static GroupInfo getGroupInfo(long groupId) {
        // Returns the same object as queryGroupInfo, typed as the public GroupInfo.
        return groups.get(groupId);
    }

    /** A title for an unnamed group: its members' display names, else the given title. */
    public static String buildGroupTitle(long groupId, String title) {
        GroupInfoImpl group = groups.get(groupId);
        StringBuilder sb = new StringBuilder();
        if (group != null) {
            for (Long id : group.getMemberIds()) {
                UserEntity member = UserCache.getUser(id);
                if (member != null) {
                    sb.append(sb.length() > 0 ? "," : "").append(member.getDisplayName(false));
                }
            }
        }
        // Example: members 1, 2 and 3, where 2 is not in UserCache, give the names of 1 and 3
        // joined by a comma, and the passed title is ignored. When no member resolves, a non-empty
        // title is returned and an empty title gives an empty result.
        return sb.length() > 0 || TextUtils.isEmpty(title) ? sb.toString() : title;
    }
}
