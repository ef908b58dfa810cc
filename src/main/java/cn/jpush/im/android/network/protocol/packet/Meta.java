package cn.jpush.im.android.network.protocol.packet;

/** The result of a request: 0 or the server's error code. */
public final class Meta {
    private final int code;

    public Meta(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
