package cn.jpush.im.android.network.protocol.payload;

import com.google.protobuf.jpush.GeneratedMessageLite;

/** Payload of IM command 2; its fields are not known. */
public final class Command2Body extends GeneratedMessageLite {
}
