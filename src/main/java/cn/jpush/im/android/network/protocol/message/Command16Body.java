package cn.jpush.im.android.network.protocol.message;

import com.google.protobuf.jpush.GeneratedMessageLite;

/** Payload of IM command 16; its fields are not known. */
public final class Command16Body extends GeneratedMessageLite {
}
