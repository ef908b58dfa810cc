package com.qihoo.livecloud.recorder;

import android.os.Handler;
import android.os.Looper;

import com.qihoo.livecloud.recorder.callback.RecorderCallBack;
import com.qihoo.livecloud.recorder.info.MediaTransportInfo;
import com.qihoo.livecloud.recorder.setting.MediaSettings;
import com.qihoo.livecloud.recorder.setting.PublishSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the native push engine (libpublisher.so, with libopenh264/libtranscore/libviewer) that
 * Publish's natives call, when the app runs under Robolectric: it gives out session ids, answers a connect
 * with the engine's "connected" state (event 7) through the callback Publish registers, keeps a session's
 * paused state, and encodes and sends nothing (no push server is rebuilt). Natives not named here do
 * nothing and answer 0.
 */
@Implements(Publish.class)
public class ShadowPublish {

    /** Push state of a session as the engine reports it: 1 connected, 2 paused. */
    private static final Map<Integer, Integer> sessions = new HashMap<>();
    private static RecorderCallBack engineCallBack;
    private static int lastSession;

    // the callback Publish registers once, when its class loads, stays with the loaded library
    @Resetter
    public static void reset() {
        sessions.clear();
    }

    @Implementation
    protected static int setCallBack(RecorderCallBack callBack) {
        engineCallBack = callBack;
        return 0;
    }

    @Implementation
    protected static int init() {
        return 0;
    }

    @Implementation
    protected static int uninit() {
        sessions.clear();
        return 0;
    }

    @Implementation
    protected static int createNewSession(PublishSettings settings) {
        sessions.put(++lastSession, 0);
        return lastSession;
    }

    @Implementation
    protected static int setMediaSetting(int sessionId, MediaSettings settings) {
        return sessions.containsKey(sessionId) ? 0 : -1;
    }

    @Implementation
    protected static int connect(int id) {
        if (!sessions.containsKey(id)) {
            return -1;
        }
        sessions.put(id, 1);
        // the engine reports from its own thread once the stream is up
        new Handler(Looper.getMainLooper()).post(() -> {
            if (engineCallBack != null && sessions.containsKey(id)) {
                engineCallBack.recorderState(id, 7, 0, null);
            }
        });
        return 0;
    }

    @Implementation
    protected static int pause(int id) {
        return sessions.replace(id, 2) == null ? -1 : 0;
    }

    @Implementation
    protected static int resume(int id) {
        return sessions.replace(id, 1) == null ? -1 : 0;
    }

    @Implementation
    protected static int freeSession(int id, int timestart, boolean bReconnect) {
        return sessions.remove(id) == null ? -1 : 0;
    }

    @Implementation
    protected static int getlivepushstatus(int id) {
        Integer state = sessions.get(id);
        return state == null ? -1 : state;
    }

    @Implementation
    protected static int getMediaTransportInfo(int id, MediaTransportInfo info) {
        return sessions.containsKey(id) ? 0 : -1;
    }
}
