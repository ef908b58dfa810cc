package cn.jpush.im.android.network.protocol.message;

import com.google.protobuf.jpush.GeneratedMessageLite;

/** Payload of IM command 37; its fields are not known. */
public final class Command37Body extends GeneratedMessageLite {
}
