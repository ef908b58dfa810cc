package cn.jpush.im.android.messaging;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;

import cn.jpush.im.android.TotalUnreadCounter;
import cn.jpush.im.android.UserSession;
import cn.jpush.im.api.BasicCallback;

/** The SDK's state checks (initialised, logged in, store open), its clock, HTTP client and callback delivery. */
public final class ConfigUtil {
    public static final int NOT_INITIALIZED = 871308;
    public static final int NOT_LOGGED_IN = 871300;

    private static AsyncHttpClient httpClient;

    private ConfigUtil() {
    }

    /** JMessageClient.init was called. */
    public static boolean checkInitialized(String method, BasicCallback callback) {
        if (TotalUnreadCounter.appContext == null) {
            Logger2.warn("ConfigUtil", method + ": SDK not initialized");
            invokeCallback(callback, NOT_INITIALIZED, "SDK not initialized");
            return false;
        }
        return true;
    }

    /** Initialised and a user logged in. */
    public static boolean checkState(String method, BasicCallback callback) {
        if (!checkInitialized(method, callback)) {
            return false;
        }
        if (UserSession.getUid() == 0) {
            Logger2.warn("ConfigUtil", method + ": not logged in");
            invokeCallback(callback, NOT_LOGGED_IN, "user not logged in");
            return false;
        }
        return true;
    }

    public static boolean isReady(String method) {
        return checkState(method, null);
    }

    public static boolean isReadyFor(String method, BasicCallback callback) {
        return checkState(method, callback);
    }

    public static boolean isEnabled(String method) {
        return checkState(method, null);
    }

    /** The store can be used: the SDK is initialised and a user (whose store it is) logged in. */
    public static boolean checkDatabase(String method) {
        return checkState(method, null);
    }

    public static void callbackError(BasicCallback callback, int code, String description) {
        invokeCallback(callback, code, description);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return currentTime();
    }

    public static synchronized AsyncHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        return httpClient;
    }

    /** Answers the callback on the calling thread. */
    public static void invokeCallback(BasicCallback callback, int code, String description, Object... extras) {
        if (callback != null) {
            callback.dispatch(code, description, extras);
        }
    }

    /** Answers the callback on the main thread when asked, else on the calling thread. */
    public static void postCallback(boolean onUiThread, final BasicCallback callback, final int code,
                                    final String description, final Object... extras) {
        if (callback == null) {
            return;
        }
        if (onUiThread && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.dispatch(code, description, extras);
                }
            });
        } else {
            callback.dispatch(code, description, extras);
        }
    }
}
