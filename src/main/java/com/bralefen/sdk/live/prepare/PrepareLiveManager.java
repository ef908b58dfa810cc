/*
 * Prepares a live broadcast before streaming starts by driving the camera preview through a
 * CameraManager and holding a RecorderSession whose sn, session id and stream URL it exposes. The
 * recorder is built from the session only when createSession finds the session ready.
 * reportUserStop depends on that recorder, so it does nothing until createSession has succeeded.
 * Readiness to go live is judged only from the session's sn and id.
 */
package com.bralefen.sdk.live.prepare;

import android.content.Context;
import android.text.TextUtils;
import android.view.TextureView;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.live.camera.CameraManager;
import com.qihoo.livecloud.LiveCloudRecorder;
import com.qihoo.livecloud.tools.LiveCloudConfig;
import com.qihoo.livecloud.tools.Stats;

public class PrepareLiveManager {

    private static final String TAG = "PrepareLiveManager";
    
    private final RecorderSession session;
    private final CameraManager preview;
    private final Context context;
    private LiveCloudRecorder recorder;

    public PrepareLiveManager(Context context, PreviewCallback previewCallback, TextureView textureView) {
        LogUtils.d(TAG, "PrepareLiveManager create");
        this.context = context;
        session = new RecorderSession();
        preview = new CameraManager(context, previewCallback);
        // The front camera is preferred from the start, and the view may be null here and bound
        // later through setPreviewView.
        preview.setPreferFront(true);
        if (textureView != null) {
            preview.bindTextureView(textureView);
        }
    }

    public void setPreviewView(TextureView textureView) {
        preview.bindTextureView(textureView);
    }
    
    public void createSession() {
        LogUtils.d(TAG, "PrepareLiveManager createSnSessionID");
        // A recorder is created only when consumeReadyFlag returns true; otherwise any earlier
        // recorder is kept, and it stays null if none was made.
        if (session.consumeReadyFlag()) {
            recorder = session.createRecorder(context.getApplicationContext());
        }
    }

    public boolean startPreview() {
        LogUtils.d(TAG, "PrepareLiveManager startPreview");
        return preview.startPreview();
    }
    
    public void stopPreview() {
        preview.releaseCamera();
    }
    
    public void switchCamera() {
        preview.switchCamera();
    }

    public void reportUserStop() {
        if (this.recorder != null) {
            LiveCloudConfig config = this.recorder.getConfig();
            // Stop statistics are sent only when a recorder exists and its config has a non-null
            // sid; in every other case the call does nothing.
            if (config != null && config.getSid() != null) {
                Stats.userStop(this.recorder.getConfig().getSid());
            }
        }
    }

    public boolean isReadyToLive() {
        // For example, sn "abc" with session id 0 is not ready, and neither is any empty sn.
        return !TextUtils.isEmpty(session.getSn()) && session.getSessionId() > 0;
    }

    public String getSn() {
        return session.getSn();
    }

    public String getStreamUrl() {
        return session.getStreamUrl();
    }

    public int getSessionId() {
        return session.getSessionId();
    }

    public boolean isFrontCamera() {
        return preview.isFrontCamera();
    }

}
