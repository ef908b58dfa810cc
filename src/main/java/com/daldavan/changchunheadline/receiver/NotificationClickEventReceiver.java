/*
 * Starts AttentionActivity when the user taps a JMessage notification. Building an instance
 * registers it with JMessageClient, which then delivers NotificationClickEvent to
 * onEventMainThread. That method looks up the single or group conversation of the clicked message,
 * clears its unread count, and launches the activity with the conversation's ids and title.
 */
package com.daldavan.changchunheadline.receiver;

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
        //注册通知点击事件的订阅者
        JMessageClient.registerEventReceiver(this);

        JMessageClient.setNotificationFlag(1);
    }


    /**
     * 通知点击事件的监听函数
     */
    public void onEventMainThread(NotificationClickEvent event) {
        Log.d(TAG, "[onEvent] NotificationClickEvent !!!!" + GsonUtil.GsonString(event));

        if (null == event) {
            Log.w(TAG, "[onNotificationClick] message is null");
            return;
        }

        Message msg = event.getMessage();
        if (null != msg) {
            final String targetID = msg.getTargetID();
            final String appkey = msg.getFromAppKey();
            ConversationType type = msg.getTargetType();

            Intent notificationIntent;

            Conversation mConv;
            //根据消息所属的聊天会话类型分别传入单聊或群聊的参数
            notificationIntent = new Intent(mContext, AttentionActivity.class);
            // Any type other than single is handled as a group, whose targetID must parse as a
            // long.
            if (type == ConversationType.single) {
                mConv = JMessageClient.getSingleConversation(targetID, appkey);
                notificationIntent.putExtra("targetId", targetID);
                notificationIntent.putExtra("targetAppKey", appkey);
                Log.d("Notification", "msg.fromAppKey() " + appkey);
            } else {
                mConv = JMessageClient.getGroupConversation(Long.parseLong(targetID));
                notificationIntent.putExtra("targetGroupId", Long.parseLong(targetID));
            }

            notificationIntent.putExtra("convTitle", mConv.getTitle());

            mConv.resetUnreadCount();
            Log.d("Notification", "Conversation unread msg reset");

            // fromGroup is set to false on both paths, group conversations included.
            notificationIntent.putExtra("fromGroup", false);
            // NEW_TASK is needed because mContext need not be an Activity, and Android refuses to
            // start an activity from a non-Activity context without it. CLEAR_TOP closes the
            // activities above an existing AttentionActivity in the task instead of stacking
            // another copy.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(notificationIntent);
        }

    }
}
