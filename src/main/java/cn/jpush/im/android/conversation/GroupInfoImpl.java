/*
 * Adds setters for group id and name to GroupInfo and keeps member user ids in a list;
 * getMemberIds returns that same list object and setMemberIds stores the given list as is, so
 * edits made through either reach this group.
 */
package cn.jpush.im.android.conversation;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.model.GroupInfo;

public class GroupInfoImpl extends GroupInfo {
    private List<Long> memberIds = new ArrayList<Long>();

    public void setGroupId(long groupId) {
        this.groupID = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(List<Long> memberIds) {
        this.memberIds = memberIds;
    }
}
