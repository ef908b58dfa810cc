package cn.jiguang.core.protocol.message.codec;

import cn.jiguang.core.util.crypto.CryptoUtils;

/** Enciphers a packet's body behind its 24-byte header: CryptoUtils.encryptPacket. */
public final class PacketEncoder {
    private PacketEncoder() {
    }

    public static byte[] encode(byte[] packet, int typeTag) {
        return CryptoUtils.encryptPacket(packet, typeTag);
    }
}
