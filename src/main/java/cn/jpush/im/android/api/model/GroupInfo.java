package cn.jpush.im.android.api.model;

public class GroupInfo {
    private final long groupID;

    GroupInfo(long groupID) {
        this.groupID = groupID;
    }

    public long getGroupID() {
        return groupID;
    }
}
