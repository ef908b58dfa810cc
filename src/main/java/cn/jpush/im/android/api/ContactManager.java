package cn.jpush.im.android.api;

import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.api.BasicCallback;

/** Friends and invitations live on the IM server, so each call answers that it is not connected. */
public class ContactManager {
    public static void getFriendList(GetUserInfoListCallback callback) {
        JMessageClient.notConnected(callback);
    }

    public static void sendInvitationRequest(String targetUserName, String appKey, String reason, BasicCallback callback) {
        JMessageClient.notConnected(callback);
    }

    public static void acceptInvitation(String targetUserName, String appKey, BasicCallback callback) {
        JMessageClient.notConnected(callback);
    }
}
