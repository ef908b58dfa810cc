/*
 * Draws the end card of a recording at the recorder's output size, saves it to the end-logo path,
 * then flags the recorder ready to start. It deletes any old file first and fills a translucent
 * black background. It then centres the author and producer text, draws two asset images, stamps
 * the current date and writes the bitmap to disk.
 */
package com.bralefen.sdk.liveplay.record.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.hjbase.utils.GlobalFunctions;
import com.bralefen.sdk.hjbase.utils.JobWorker;
import com.bralefen.sdk.liveplay.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class EndPictureTask extends JobWorker.Task<Void> {
    final RecordManager recorder;


    EndPictureTask(RecordManager manager) {
        recorder = manager;
    }

    @Override
    public Void doInBackground() {
        String videoEndTempPicPath = RecordManager.getEndLogoPath();
        File videoEndTempPicFile = new File(videoEndTempPicPath);
        if (videoEndTempPicFile.exists()) {
            videoEndTempPicFile.delete();
        }

        Bitmap videoEndTempPicBitmap = Bitmap.createBitmap(recorder.outputWidth, recorder.outputHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(videoEndTempPicBitmap);

        // Alpha 178 of 255 leaves the black about 70 percent opaque.
        canvas.drawARGB(178, 0, 0, 0);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        if (GlobalFunctions.getLightTypeface() != null) {
            paint.setTypeface(GlobalFunctions.getLightTypeface());
        }
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // CENTER alignment makes each drawText x of outputWidth / 2 the midpoint of the text.
        paint.setTextAlign(Paint.Align.CENTER);


        paint.setTextSize(22F);
        canvas.drawText(RecordManager.appContext().getString(R.string.hj_ui_liveplay_record_end_author), recorder.outputWidth / 2, 100, paint);

        paint.setTextSize(32F);
        // Empty or null tags and producer values are skipped, which leaves a gap at their fixed y
        // positions.
        if (!TextUtils.isEmpty(recorder.tagOne)) {
            canvas.drawText(recorder.tagOne, recorder.outputWidth / 2, 140, paint);
        }

        paint.setTextSize(20F);
        if (!TextUtils.isEmpty(recorder.tagTwo)) {
            canvas.drawText(RecordManager.appContext().getString(R.string.hj_ui_liveplay_record_end_author_id) + recorder.tagTwo, recorder.outputWidth / 2, 180, paint);
        }

        paint.setTextSize(22F);
        canvas.drawText(RecordManager.appContext().getString(R.string.hj_ui_liveplay_record_end_producer), recorder.outputWidth / 2, 260, paint);

        paint.setTextSize(32F);
        if (!TextUtils.isEmpty(recorder.producerName)) {
            canvas.drawText(recorder.producerName, recorder.outputWidth / 2, 300, paint);
        }

        paint.setTextSize(20F);
        if (!TextUtils.isEmpty(recorder.producerId)) {
            canvas.drawText(RecordManager.appContext().getString(R.string.hj_ui_liveplay_record_end_producer_id) + recorder.producerId, recorder.outputWidth / 2, 340, paint);
        }

        int thinksWidth = 212;
        // Centres a 212-pixel-wide image: for a 720-wide output, thinksX is 254 and the image
        // spans x 254 to 466.
        int thinksX = (recorder.outputWidth - thinksWidth) / 2;
        Bitmap thinksBitmap = RecordManager.loadAsset(recorder, "localvideo_endthinks_in_video.png");
        // A missing asset is skipped rather than failing the whole card, and each loaded asset is
        // recycled right after drawing.
        if (thinksBitmap != null) {
            // The height keeps the asset's aspect ratio in integer maths: a 424x100 asset gives
            // 212*100/424 = 50, so the image ends at y 510.
            canvas.drawBitmap(thinksBitmap, new Rect(0, 0, thinksBitmap.getWidth(), thinksBitmap.getHeight()), new Rect(thinksX, 460, recorder.outputWidth - thinksX, 460 + thinksWidth * thinksBitmap.getHeight() / thinksBitmap.getWidth()), paint);
            thinksBitmap.recycle();
        }

        int logoWidth = 212;
        int logoX = (recorder.outputWidth - logoWidth) / 2;
        Bitmap logoBitmap = RecordManager.loadAsset(recorder, "localvideo_endlogo_in_video.png");
        if (logoBitmap != null) {
            canvas.drawBitmap(logoBitmap, new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight()), new Rect(logoX, 490, recorder.outputWidth - logoX, 490 + logoWidth * logoBitmap.getHeight() / logoBitmap.getWidth()), paint);
            logoBitmap.recycle();
        }

        Calendar calendar = Calendar.getInstance();
        // The date pattern comes from a string resource and is formatted with Locale.CHINA at the
        // device's current time.
        SimpleDateFormat sdf = new SimpleDateFormat(RecordManager.appContext().getString(R.string.hj_ui_liveplay_record_end_date), Locale.CHINA);
        String dateStr = sdf.format(calendar.getTime());
        paint.setTextSize(18F);
        canvas.drawText(dateStr, recorder.outputWidth / 2, 590, paint);

        BitmapUtils.saveBitmapToDisk(videoEndTempPicPath, videoEndTempPicBitmap);
        videoEndTempPicBitmap.recycle();

        // Set only after the save call returns, so code checking readyToStart never sees the flag
        // before the card was written.
        recorder.readyToStart.set(true);

        return null;
    }


}
