package cn.jpush.im.android.network.protocol.content;

import com.google.protobuf.jpush.GeneratedMessageLite;

/** Payload of IM command 8; its fields are not known. */
public final class Command8Body extends GeneratedMessageLite {
}
