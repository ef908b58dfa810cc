/*
 * Requests one user, keyed either by name and app key or by uid, and converts the answer with
 * RequestTask.toUser. When saveToStore is set, the user is saved before the callback gets it.
 */
package cn.jpush.im.android.tasks;

import com.google.gson.JsonElement;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.conversation.UserEntity;
import cn.jpush.im.android.conversation2.UserCache;

/** Fetches a user (by name and app key, or by uid) from the server; saveToStore keeps them in the user table. */
public class GetUserInfoTask extends RequestTask {
    private final boolean saveToStore;

    public GetUserInfoTask(String userName, String appKey, GetUserInfoCallback callback, boolean saveToStore,
                           boolean sync) {
        super("getUserInfo", callback);
        this.saveToStore = saveToStore;
        this.sync = sync;
        // put drops null values, so a null appKey sends only target.
        put("target", userName).put("appkey", appKey);
    }

    public GetUserInfoTask(long uid, GetUserInfoCallback callback, boolean saveToStore, boolean sync) {
        super("getUserInfo", callback);
        this.saveToStore = saveToStore;
        this.sync = sync;
        put("uid", uid);
    }

    @Override
    protected Object[] onSuccess(JsonElement body) {
        // toUser throws on a missing uid, username, gender, birthday or mtime; RequestTask then
        // reports NOT_CONNECTED and nothing is saved.
        UserEntity user = toUser(body.getAsJsonObject());
        if (saveToStore) {
            UserCache.saveUser(user);
        }
        return new Object[]{user};
    }
}
