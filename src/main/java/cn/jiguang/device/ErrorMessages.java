package cn.jiguang.device;

/** Texts for the server's login/heartbeat codes. The SDK's texts are hidden strings: none is known, so every code reads as "". */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String getMessage(int code) {
        return "";
    }
}
