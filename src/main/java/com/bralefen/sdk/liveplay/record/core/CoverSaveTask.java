/*
 * Crops the recorder's source bitmap to the output rectangle at its offset and writes it as a PNG
 * to the recorder's cover path. Write failures are only printed, and the stream goes to
 * RecordManager.closeQuietly in the finally block.
 */
package com.bralefen.sdk.liveplay.record.core;

import android.graphics.Bitmap;

import com.bralefen.sdk.hjbase.utils.JobWorker;

import java.io.FileOutputStream;

class CoverSaveTask extends JobWorker.Task<Void> {
    final RecordManager recorder;
    final Bitmap sourceBitmap;


    CoverSaveTask(RecordManager manager, boolean runOnCaller, Bitmap bitmap) {
        super(runOnCaller);
        recorder = manager;
        sourceBitmap = bitmap;
    }

    @Override
    public Void doInBackground() {
        // The crop must fit inside sourceBitmap, because an offset plus output size past its edges
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap, recorder.offset.x, recorder.offset.y, recorder.outputWidth, recorder.outputHeight, null, false);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(recorder.coverPath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            RecordManager.closeQuietly(recorder, out);
        }
        return null;
    }


}
