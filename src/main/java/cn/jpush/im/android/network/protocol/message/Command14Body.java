package cn.jpush.im.android.network.protocol.message;

import com.google.protobuf.jpush.GeneratedMessageLite;

/** Payload of IM command 14; its fields are not known. */
public final class Command14Body extends GeneratedMessageLite {
}
