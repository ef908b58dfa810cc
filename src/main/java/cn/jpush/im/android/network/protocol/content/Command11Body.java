package cn.jpush.im.android.network.protocol.content;

import com.google.protobuf.jpush.GeneratedMessageLite;

/** Payload of IM command 11; its fields are not known. */
public final class Command11Body extends GeneratedMessageLite {
}
