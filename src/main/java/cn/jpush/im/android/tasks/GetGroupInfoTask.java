/*
 * Asks the server for one group by gid. On a zero code it builds a GroupInfoImpl from the answer,
 * saves it and hands it to the callback.
 */
package cn.jpush.im.android.tasks;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.conversation.GroupInfoImpl;
import cn.jpush.im.android.conversation2.GroupInfoDao;

/** Fetches a group from the server and keeps it in the group store. */
public class GetGroupInfoTask extends RequestTask {
    public GetGroupInfoTask(long groupId, GetGroupInfoCallback callback, boolean sync) {
        super("getGroupInfo", callback);
        this.sync = sync;
        put("gid", groupId);
    }

    @Override
    protected Object[] onSuccess(JsonElement body) {
        JsonObject json = body.getAsJsonObject();
        GroupInfoImpl group = new GroupInfoImpl();
        // A missing gid or name throws here; RequestTask catches it and reports NOT_CONNECTED, so
        // nothing is saved.
        group.setGroupId(json.get("gid").getAsLong());
        group.setGroupName(json.get("name").getAsString());
        GroupInfoDao.save(group);
        return new Object[]{group};
    }
}
