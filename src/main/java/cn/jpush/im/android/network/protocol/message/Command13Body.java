package cn.jpush.im.android.network.protocol.message;

import com.google.protobuf.jpush.GeneratedMessageLite;

/** Payload of IM command 13; its fields are not known. */
public final class Command13Body extends GeneratedMessageLite {
}
