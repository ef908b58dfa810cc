package cn.jpush.im.android.network.protocol.message;

import com.google.protobuf.jpush.GeneratedMessageLite;

/** Payload of IM command 32; its fields are not known. */
public final class Command32Body extends GeneratedMessageLite {
}
