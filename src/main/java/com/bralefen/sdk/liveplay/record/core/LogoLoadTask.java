/*
 * Loads the watermark asset in the background and gives the recorder its size and raw pixels in a
 * direct buffer; a failed load changes nothing.
 */
package com.bralefen.sdk.liveplay.record.core;

import android.graphics.Bitmap;

import com.bralefen.sdk.hjbase.utils.JobWorker;

import java.nio.ByteBuffer;

class LogoLoadTask extends JobWorker.Task<Void> {
    final RecordManager recorder;


    LogoLoadTask(RecordManager manager) {
        recorder = manager;
    }

    @Override
    public Void doInBackground() {
        Bitmap bmp = RecordManager.loadAsset(recorder, "live_watermark.png");
        if (bmp != null) {
            recorder.logoWidth = bmp.getWidth();
            recorder.logoHeight = bmp.getHeight();
            // Four bytes per pixel: a 100x40 watermark gets a 16000-byte buffer.
            recorder.logoBuffer = ByteBuffer.allocateDirect(bmp.getWidth() * bmp.getHeight() * 4);
            bmp.copyPixelsToBuffer(recorder.logoBuffer);
            bmp.recycle();
        }
        return null;
    }


}
