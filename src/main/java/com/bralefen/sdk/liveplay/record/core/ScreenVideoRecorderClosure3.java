package com.bralefen.sdk.liveplay.record.core;

import android.graphics.Bitmap;

import com.bralefen.sdk.hjbase.utils.JobWorker;

import java.nio.ByteBuffer;

class ScreenVideoRecorderClosure3 extends JobWorker.Task<Void> {
    final RecordManager recorder;


    ScreenVideoRecorderClosure3(RecordManager manager) {
        recorder = manager;
    }

    @Override
    public Void doInBackground() {
        Bitmap bmp = RecordManager.access$4400(recorder, "live_watermark.png");
        if (bmp != null) {
            recorder.watermarkWidth = bmp.getWidth();
            recorder.watermarkHeight = bmp.getHeight();
            recorder.watermarkBuffer = ByteBuffer.allocateDirect(bmp.getWidth() * bmp.getHeight() * 4);
            bmp.copyPixelsToBuffer(recorder.watermarkBuffer);
            bmp.recycle();
        }
        return null;
    }


}
