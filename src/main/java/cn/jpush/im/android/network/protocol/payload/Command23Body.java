package cn.jpush.im.android.network.protocol.payload;

import com.google.protobuf.jpush.GeneratedMessageLite;

/** Payload of IM command 23; its fields are not known. */
public final class Command23Body extends GeneratedMessageLite {
}
