package cn.jpush.im.android.network.protocol.message;

import com.google.protobuf.jpush.GeneratedMessageLite;

/** Payload of IM command 34; its fields are not known. */
public final class Command34Body extends GeneratedMessageLite {
}
