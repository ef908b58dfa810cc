/*
 * Feeds camera preview frames to an encoding path. init reads the preview size from the camera in
 * the settings, installs a buffer-based preview callback with six preallocated buffers, and
 * prepares a bounded queue and a single-thread executor. While isEncoding is set and fewer than
 * five frames wait, the callback queues each frame and schedules one executor task per frame. That
 * task takes a frame from the queue, passes it with the preview size to doCallback, and returns
 * the buffer to the camera. start recreates a missing executor or queue and enables encoding; stop
 * disables encoding, waits for pending tasks and drops both.
 */
package com.qihoo.livecloud.recorder.input.camera;

import android.content.Context;
import android.hardware.Camera;

import com.qihoo.livecloud.recorder.input.BaseInput;
import com.qihoo.livecloud.recorder.setting.MediaSettings;
import com.qihoo.livecloud.tools.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CameraInput extends BaseInput {

    private static final String TAG = "CameraInput";

    /**
     * Carries preview buffers from the camera callback thread to the encode executor; created with
     * capacity 10, but the callback only offers while fewer than five frames are waiting.
     */
    LinkedBlockingQueue<byte[]> mDataQueue;
    ExecutorService mVideoEncodeExecutor;

    private Camera.PreviewCallback mPreviewCallback = null;

    //是否正在编码
    boolean isEncoding = false;

    int videoWidth = 0;
    int videoHeight = 0;

    @Override
    public boolean init(Context context, MediaSettings inputSetting) {
        if (inputSetting == null || inputSetting.getCamera() == null) {
            return false;
        }

        // On re-init over earlier settings, the old pipeline is stopped first, which nulls the
        // executor and queue; start then recreates them if encoding was on.
        if (this.inputSetting != null) {
            boolean isEncodingTmp = isEncoding;
            this.stop();
            if (isEncodingTmp) {
                this.start();
            }
        }

        this.inputSetting = inputSetting;

        // Reset so the sizes come only from the new camera's preview size.
        videoWidth = 0;
        videoHeight = 0;
        initCameraSettings();

        if (mVideoEncodeExecutor == null)
            mVideoEncodeExecutor = Executors.newSingleThreadExecutor();

        return true;
    }

    @Override
    public void unInit() {
    }

    private void initCameraSettings() {
        //setPreviewCallback
        Camera.Parameters param = inputSetting.getCamera().getParameters();
        Camera.Size size = param.getPreviewSize();
        videoWidth = size.width;
        videoHeight = size.height;

        this.initPreviewCallback();
        // Clears any plain preview callback before the buffered one is installed.
        inputSetting.getCamera().setPreviewCallback(null);
        inputSetting.getCamera().setPreviewCallbackWithBuffer(mPreviewCallback);
        // Each buffer holds width*height*3/2 bytes, 12 bits per pixel; a 1280x720 preview gives
        // 1280*720*3/2 = 1,382,400 bytes per buffer.
        for (int i = 0; i < 6; i++) {
            byte[] buffer = new byte[videoWidth * videoHeight * 3 / 2];
            inputSetting.getCamera().addCallbackBuffer(buffer);
        }

        // An existing queue is emptied so frames from an earlier configuration are not handed on.
        if (mDataQueue == null) {
            mDataQueue = new LinkedBlockingQueue(10);
        } else {
            mDataQueue.clear();
        }
    }


    @Override
    public void start() {
        if (mVideoEncodeExecutor == null)
            mVideoEncodeExecutor = Executors.newSingleThreadExecutor();
        if (mDataQueue == null)
            mDataQueue = new LinkedBlockingQueue(10);
        isEncoding = true;
    }

    @Override
    public synchronized void stop() {
        if (Logger.LOG_ENABLE) Logger.d(TAG, "video stop start");
        isEncoding = false;
        if (mVideoEncodeExecutor != null) {
            mVideoEncodeExecutor.shutdown();
            try {
                // Waits with no practical time limit, so tasks already submitted finish before the
                // queue is cleared below.
                mVideoEncodeExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mVideoEncodeExecutor = null;
        }
        if (mDataQueue != null) {
            mDataQueue.clear();
            mDataQueue = null;
        }


        if (Logger.LOG_ENABLE) Logger.d(TAG, "video stop end");
    }

    private void initPreviewCallback() {
        // Built once and reused across init calls; it reads the fields at each frame, so it sees
        // the current settings, queue and preview size.
        if (mPreviewCallback != null) {
            return;
        }
        mPreviewCallback = new Camera.PreviewCallback() {
            public void onPreviewFrame(final byte[] data, Camera cam) {
                if (data == null || inputSetting == null || inputSetting.getCamera() == null) {
                    return;
                }
                if (isEncoding && mDataQueue != null) {
                    // Capping waiting frames at five keeps offer well under the queue capacity of
                    // 10.
                    if (mDataQueue.size() < 5) {
                        mDataQueue.offer(data);
                        if (mVideoEncodeExecutor != null && !mVideoEncodeExecutor.isShutdown()) {
                            long timeReceivedVideo = System.currentTimeMillis();
                            mVideoEncodeExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (isEncoding) {
                                        // Each task consumes one queued frame in queue order
                                        // rather than the data captured by its own callback.
                                        byte[] d = mDataQueue.poll();
                                        doCallback(d, videoWidth, videoHeight);
                                        // The buffer is returned only after doCallback, so the
                                        // camera does not refill it while the frame is still being
                                        // processed.
                                        inputSetting.getCamera().addCallbackBuffer(d);
                                    }
                                }
                            });
                        }
                    } else {
                        // queue is full: drop the frame and hand the buffer back to the camera
                        inputSetting.getCamera().addCallbackBuffer(data);
                    }
                } else {
                    // When not encoding, the buffer goes straight back so the camera keeps
                    // delivering previews.
                    inputSetting.getCamera().addCallbackBuffer(data);
                }
            }
        };
    }
}
