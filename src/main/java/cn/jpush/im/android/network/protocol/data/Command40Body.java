package cn.jpush.im.android.network.protocol.data;

import com.google.protobuf.jpush.GeneratedMessageLite;

/** Payload of IM command 40; its fields are not known. */
public final class Command40Body extends GeneratedMessageLite {
}
