package com.daldavan.chongqinghandline.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.daldavan.chongqinghandline.ui.activity.profile.AttentionActivity;
import com.daldavan.chongqinghandline.utils.GsonUtil;

public class NotificationClickEventReceiver {

    private static final String TAG = NotificationClickEventReceiver.class.getSimpleName();
    private Context mContext;

    public NotificationClickEventReceiver(Context context) {
        this.mContext = context;
        JMessageClient.registerEventReceiver(this);
        JMessageClient.setNotificationFlag(1);
    }

    /**
     * 用户点击通知栏时触发
     * @param event 通知内容
     */
    public void onEventMainThread(NotificationClickEvent event) {
        Log.d(TAG, "[onEvent] NotificationClickEvent !!!!" + GsonUtil.GsonString(event));
        if (null == event) {
            Log.w(TAG, "[onNotificationClick] message is null");
            return;
        }

        Message message = event.getMessage();
        if (null == message) {
            return;
        }

        String targetID = message.getTargetID();
        String appKey = message.getFromAppKey();
        ConversationType type = message.getTargetType();

        Intent notificationIntent = new Intent(mContext, AttentionActivity.class);
        Conversation conversation = null;
        if (type == ConversationType.single) {
            conversation = JMessageClient.getSingleConversation(targetID, appKey);
            notificationIntent.putExtra("targetId", targetID);
            notificationIntent.putExtra("targetAppKey",appKey);
            Log.d("Notification","msg.fromAppKey() " + appKey);
        } else {
            long groupId = Long.parseLong(targetID);
            conversation = JMessageClient.getGroupConversation(groupId);
            notificationIntent.putExtra("targetGroupId", groupId);
        }
        notificationIntent.putExtra("convTitle", conversation.getTitle());
        conversation.resetUnreadCount();
        Log.d("Notification","Conversation unread msg reset");
        notificationIntent.putExtra("fromGroup", false);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(notificationIntent);
    }
}
