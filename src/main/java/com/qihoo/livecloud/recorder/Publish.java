/*
 * Java front end to a native live-publishing library. Static setup loads the native libraries and
 * registers one shared callback. Shared tables track the session ids that were created and the
 * listener for each session. Each instance holds one session id and forwards its calls to the
 * native functions with that id. initPublish must run before createPublishSesion, and
 * freePublishSesion followed by unInitPublish tears things down. The shared callback routes each
 * native event to the listener registered under the event's session id.
 */
package com.qihoo.livecloud.recorder;

import com.qihoo.livecloud.recorder.callback.RecorderCallBack;
import com.qihoo.livecloud.recorder.info.MediaTransportInfo;
import com.qihoo.livecloud.recorder.setting.MediaSettings;
import com.qihoo.livecloud.recorder.setting.PublishSettings;
import com.qihoo.livecloud.tools.SDKUtils;

import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.Vector;

public class Publish {
    private static final String TAG = "Publish";

    /**
     * Set by initPublish and cleared by unInitPublish; session creation and freeing return -2
     * while it is false.
     */
    private static boolean bInit = false;
    /**
     * Ids of sessions created and not yet freed, stored as decimal strings; Vector synchronizes
     * each call.
     */
    private static Vector<String> sessionList;
    /**
     * Listeners keyed by session id as a decimal string, so session 3 is stored under "3";
     * Hashtable synchronizes each call.
     */
    static Hashtable<String, RecorderCallBack> callBackList;
    /**
     * -1 means this instance has no session; several wrappers return early on it.
     */
    private int sessionID = -1;

    // 将native回调按sessionId分发给各自注册的监听
    private static RecorderCallBack callBack = new RecorderCallBack() {
        @Override
        public void onEncodedMessage(int _session_id, int type, ByteBuffer buffer, int size, long timestampMs) {
            if (Publish.callBackList != null) {
                // Events are dropped when the id has no listener or when no listener table exists
                // yet.
                RecorderCallBack listener = Publish.callBackList.get(String.valueOf(_session_id));
                if (listener == null) {
                    return;
                }
                listener.onEncodedMessage(_session_id, type, buffer, size, timestampMs);
            }
        }

        @Override
        public void snCallback(int sessionId, String sn) {
            if (null != Publish.callBackList) {
                RecorderCallBack listener = Publish.callBackList.get(String.valueOf(sessionId));
                if (listener == null) {
                    return;
                }
                listener.snCallback(sessionId, sn);
            }
        }

        @Override
        public void recorderState(int sessionId, int type, int cloudCode, String result) {
            if (Publish.callBackList != null) {
                RecorderCallBack listener = Publish.callBackList.get(String.valueOf(sessionId));
                if (listener == null) {
                    return;
                }
                listener.recorderState(sessionId, type, cloudCode, result);
            }
        }

        // Schedule events are not forwarded to any listener.
        @Override
        public void scheduleCallback(int sessionId, int proto, String sn, String appKey, String mainAddr) {
        }
    };

    static {
        // The libraries load in this order before the callback is registered with native code,
        // once, when the class is first used.
        SDKUtils.loadLibrary("openh264");
        SDKUtils.loadLibrary("transcore");
        SDKUtils.loadLibrary("viewer");
        SDKUtils.loadLibrary("publisher");
        setCallBack(callBack);
    }


    private static native void argb2i420(byte[] argb, int colors[], int inter, int pixel);

    public static native void NV21TurnAbgr(byte[] s, int[] p, int width, int height);

    private static native int init();

    private static native int uninit();

    private static native int createNewSession(PublishSettings settings);

    private static native String getSn(int sessionId);

    private static native int connect(int id);

    private static native int pause(int id);

    private static native int resume(int id);

    private static native int freeSession(int id, int timestart, boolean bReconnect);

    private static native int setWaterMarkState(int id, boolean bState);

    private static native int addWaterMark(int id, byte[] data, int size, byte[] alpha, int alphasize, int x, int y, int width, int height);

    private static native int removeAllWaterMark(int id);

    private static native int getAdjustBitrate(int id);

    private static native int setAutoadjust(int id, boolean state);

    private static native int encode(int id, byte[] i420, int astart, int aend, long vtsms);

    private static native int getMediaTransportInfo(int id, MediaTransportInfo info);

    private static native int setCallBack(RecorderCallBack callBack);

    private static native void startEncodedCallback(int id, Object aacObject, int seconds, long defaultTimestamp);

    private static native void stopEncodedCallback(int id);

    private static native void forcereconnect(int id, String domain, String path, short port);

    private static native void respawn(int id, String appid, int areaid);

    private static native void userdata(int id, byte[] data, int len, boolean rightnow);

    private static native int getlivepushstatus(int id);

    public static native int setMediaSetting(int nSessionID, MediaSettings settings);

    public int setAutoAdjust(boolean bAutoAdjust) {
        return setAutoadjust(sessionID, bAutoAdjust);
    }

    public int getAdjustBitrate() {
        return getAdjustBitrate(sessionID);
    }

    //当mListener不为空时才会回调对应的Listener监听
    public int setPublishCallBack(RecorderCallBack mListener) {
        // Returns 0 without a session and 1 otherwise; a new listener replaces the old one for the
        // same id, while null leaves any existing registration in place.
        if (-1 == sessionID) {
            return 0;
        }
        if (callBackList == null) {
            callBackList = new Hashtable<String, RecorderCallBack>();
        }
        if (mListener != null) {
            callBackList.put(String.valueOf(sessionID), mListener);
        }
        return 1;
    }

    /**
     * Starts with no session; createPublishSesion or setSessionID gives the instance one.
     */
    public Publish() {

    }

    /**
     * 初始化推流模块，在创建直播之前请一定要初始化
     */
    public static int initPublish() {
        int init_result = -1;
        // Only the first call reaches native init and returns its result; later calls return -1
        // until unInitPublish resets the flag.
        if (!bInit) {
            init_result = init();
            bInit = true;
        }
        return init_result;
    }

    /**
     * 释放推流资源
     */
    public static int unInitPublish() {
        int res = -1;
        // The tables are cleared even if init never ran, so every recorded session and listener is
        // forgotten.
        if (bInit) {
            res = uninit();
            bInit = false;
        }
        if (null != sessionList) {
            sessionList.clear();
            sessionList = null;
        }
        if (null != callBackList) {
            callBackList.clear();
            callBackList = null;
        }
        return res;
    }

    public static boolean isSessionCreate(int _sessionId) {
        String strSessionId = String.valueOf(_sessionId);
        // A linear search over the recorded ids that skips null or empty entries.
        if (null != sessionList && sessionList.size() != 0) {
            for (int i = 0; i < sessionList.size(); i++) {
                String compareStrSessionId = sessionList.get(i);
                if (compareStrSessionId != null && compareStrSessionId.length() != 0) {
                    if (strSessionId.equals(compareStrSessionId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 创建直播
     */
    public int createPublishSesion(PublishSettings _publishSettings) {
        // Returns -2 before initPublish; the native id, -1 included, replaces this instance's id,
        // and any other id is also added to the shared list.
        if (!bInit) {
            return -2;
        }
        sessionID = createNewSession(_publishSettings);
        if (-1 != sessionID) {
            if (sessionList == null) {
                sessionList = new Vector<String>();
            }
            String id = String.valueOf(sessionID);
            sessionList.add(id);//记录创建成功的sessionId
        }
        return sessionID;
    }

    /**
     * This wrapper and the other unguarded ones pass -1 straight to native code when no session
     * exists.
     */
    public int connect() {
        return connect(sessionID);
    }

    /**
     * 恢复推流
     */
    public int resume() {
        return resume(sessionID);
    }

    /**
     * 暂停推流
     */
    public int pause() {
        return pause(sessionID);
    }

    /**
     * 释放掉对应的直播sessionId
     */
    public int freePublishSesion(int stoptime, boolean needReconnect) {
        if (!bInit) {
            return -2;
        }
        // Any result except -1 removes the id from both tables, but the instance keeps its
        // sessionID afterwards.
        int result = freeSession(sessionID, stoptime, needReconnect);
        if (-1 != result) {
            String delSession = String.valueOf(sessionID);
            if (null != sessionList) {
                sessionList.remove(delSession);
            }
            if (null != callBackList) {
                callBackList.remove(delSession);//remove对应的该推流设置
            }
        }

        return result;
    }

    public int setWaterMarkState(boolean bEnable) {
        return setWaterMarkState(sessionID, bEnable);
    }

    public int addWaterMark(byte[] wm, byte[] alpha, int x, int y, int w, int h) {
        // Sizes come from the array lengths, so neither array may be null.
        return addWaterMark(sessionID, wm, wm.length, alpha, alpha.length, x, y, w, h);
    }

    public int removeAllWaterMark() {
        return removeAllWaterMark(sessionID);
    }

    public int encode(byte[] i420, int astart, int aend, long vtsms) {
        return encode(sessionID, i420, astart, aend, vtsms);
    }

    public int getMediaTransportInfo(MediaTransportInfo _transportInfo) {
        return getMediaTransportInfo(sessionID, _transportInfo);
    }

    public int getSessionID() {
        return sessionID;
    }

    /**
     * Replaces the id without touching the shared tables.
     */
    public void setSessionID(int _sessionID) {
        sessionID = _sessionID;
    }

    /**
     * A static pass-through that needs no session.
     */
    public static void turnARGB2I420(byte[] pixels, int[] colors, int outTexture, int i420EncodeOut) {
        argb2i420(pixels, colors, outTexture, i420EncodeOut);
    }

    public void startRecordAAC(Object aac, int seconds, long timeStampBaseMs) {
        // Nothing starts without a session, without an aac object, or with zero seconds.
        if (sessionID == -1) {
            return;
        }
        if (aac == null) {
            return;
        }

        if (seconds == 0) {
            return;
        }
        startEncodedCallback(sessionID, aac, seconds, timeStampBaseMs);
    }

    public void stopRecordAAC() {
        if (sessionID == -1) {
            return;
        }
        stopEncodedCallback(sessionID);
    }

    //force to reconnect
    public void forceReconnect(String ip, String tag, short port) {
        if (sessionID == -1) {
            return;
        }
        forcereconnect(sessionID, ip, tag, port);
    }

    public void respawn(String appid, int channelid) {
        if (sessionID == -1) {
            return;
        }
        respawn(sessionID, appid, channelid);
    }

    public void sendUserData(byte[] data, int datalen, boolean rightnow) {
        if (sessionID == -1) {
            return;
        }
        userdata(sessionID, data, datalen, rightnow);
    }

    public int getLivePushStatus() {
        if (sessionID == -1) {
            // -2 means this instance has no session.
            return -2;
        }
        return getlivepushstatus(sessionID);
    }
}
