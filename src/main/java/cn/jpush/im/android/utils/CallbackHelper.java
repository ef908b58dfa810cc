package cn.jpush.im.android.utils;

import cn.jpush.im.android.messaging.ConfigUtil;
import cn.jpush.im.api.BasicCallback;

/** Answers a callback on the thread it asked for. */
public final class CallbackHelper {
    private CallbackHelper() {
    }

    public static void invoke(BasicCallback callback, int code, String description, Object... extras) {
        ConfigUtil.postCallback(callback != null && callback.isRunInUIThread(), callback, code, description, extras);
    }
}
