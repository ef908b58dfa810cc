package cn.jiguang.core.stats.session;

import cn.jiguang.core.util.crypto.CryptoUtils;

/** The session id a login is sent with; it seeds the login packet's cipher (CryptoUtils.setSeed). */
public final class SessionHolder {
    private SessionHolder() {
    }

    public static void setPendingSessionId(int sessionId) {
        CryptoUtils.setSeed(sessionId);
    }
}
