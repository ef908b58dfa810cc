/*
 * Each call first asks ConfigUtil.checkState and returns without any request if the check fails.
 * Otherwise it builds a RequestTask for a named server action, adds the parameters and executes
 * it. Only the friend list overrides onSuccess, to turn the JSON array body into UserInfo objects
 * for the callback.
 */
package cn.jpush.im.android.api;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.messaging.ConfigUtil;
import cn.jpush.im.android.tasks.RequestTask;
import cn.jpush.im.api.BasicCallback;

/** Friends and invitations, kept by the IM server. */
public class ContactManager {
    public static void getFriendList(GetUserInfoListCallback callback) {
        if (!ConfigUtil.checkState("getFriendList", callback)) {
            return;
        }
        new RequestTask("friends", callback) {
            @Override
            protected Object[] onSuccess(JsonElement body) {
                List<UserInfo> friends = new ArrayList<UserInfo>();
                // The body must be a JSON array of user objects; an empty array gives an empty
                // list.
                for (JsonElement user : body.getAsJsonArray()) {
                    friends.add(toUser(user.getAsJsonObject()));
                }
                // The list is the only result value handed back.
                return new Object[]{friends};
            }
        }.execute();
    }

    public static void sendInvitationRequest(String targetUserName, String appKey, String reason, BasicCallback callback) {
        if (ConfigUtil.checkState("sendInvitationRequest", callback)) {
            // target and appkey name the invited user; reason is sent as given.
            new RequestTask("invite", callback).put("target", targetUserName).put("appkey", appKey)
                    .put("reason", reason).execute();
        }
    }

    public static void acceptInvitation(String targetUserName, String appKey, BasicCallback callback) {
        if (ConfigUtil.checkState("acceptInvitation", callback)) {
            new RequestTask("accept", callback).put("target", targetUserName).put("appkey", appKey).execute();
        }
    }
}
