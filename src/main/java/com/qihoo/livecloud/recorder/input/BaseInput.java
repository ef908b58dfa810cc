/*
 * Base type for media capture sources. A subclass sets itself up in init, runs between start and
 * stop, and releases in unInit. It pushes captured bytes through doCallback and failures through
 * doErrorCallBack to the single listener given by setInputCallBack.
 */
package com.qihoo.livecloud.recorder.input;

import android.content.Context;

import com.qihoo.livecloud.recorder.setting.MediaSettings;

public abstract class BaseInput {
    public final static int ERROR_AUDIO_INPUT_LENGTH = 0;
    public final static int ERROR_AUDIO_INPUT_EXCEPTION = 1;
    public final static int ERROR_AUDIO_BLUETOOTH_HEADSET_RECONNECTED = 3;
    public MediaSettings inputSetting = null;
    protected InputCallBack mInputCallBack = null;

    public abstract boolean init(Context context, MediaSettings inputSetting);

    public abstract void unInit();

    public abstract void start();

    public abstract void stop();

    public void doCallback(byte[] data, int length, int time) {
        // Without a listener the data is discarded, not buffered.
        if (mInputCallBack != null) {
            mInputCallBack.onInput(data, length, time);
        }
    }

    public void doErrorCallBack(int type, int errorCode) {
        if (mInputCallBack != null) {
            mInputCallBack.onError(type, errorCode);
        }
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        this.mInputCallBack = inputCallBack;
    }
}
