package cn.jpush.im.android.conversation;

import cn.jpush.im.android.api.content.EventNotificationContent;

/** A group event (members added, removed, left) kept until its group's conversation exists. */
public class InternalContent extends EventNotificationContent {
}
