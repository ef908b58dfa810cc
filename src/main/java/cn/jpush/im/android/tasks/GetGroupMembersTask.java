/*
 * Posts the group id, reads the answer body as a JSON array of uids and returns the list. With
 * updateStore it also sets the list on the group the store holds.
 */
package cn.jpush.im.android.tasks;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.conversation.GroupInfoImpl;
import cn.jpush.im.android.conversation2.GroupInfoDao;
import cn.jpush.im.api.BasicCallback;

/** Fetches a group's member uids from the server; updateStore puts them into the stored group. */
public class GetGroupMembersTask extends RequestTask {
    private final long groupId;
    private final boolean updateStore;

    public GetGroupMembersTask(long groupId, BasicCallback callback, boolean sync, boolean updateStore) {
        super("getGroupMembers", callback);
        this.groupId = groupId;
        this.sync = sync;
        this.updateStore = updateStore;
        put("gid", groupId);
    }

    @Override
    protected Object[] onSuccess(JsonElement body) {
        List<Long> ids = new ArrayList<Long>();
        for (JsonElement id : body.getAsJsonArray()) {
            ids.add(id.getAsLong());
        }
        // The store is queried even without updateStore. A group absent from the store is left
        // alone and the ids still reach the callback; for example, body [7, 9] gives [7, 9].
        GroupInfoImpl group = GroupInfoDao.queryGroupInfo(groupId);
        if (updateStore && group != null) {
            group.setMemberIds(ids);
        }
        return new Object[]{ids};
    }
}
