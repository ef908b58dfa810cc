/*
 * Makes new ARGB_8888 bitmaps by drawing on a Canvas: a drawable copied to a bitmap, a
 * rounded-corner crop, or a picture with a fading reflection under it. Source bitmaps are only
 * read, never recycled.
 */
package com.daldavan.chongqinghandline.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * 把drawable画到一张新的位图上
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
        // each side is at least 1 pixel.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 圆角图片
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        // SRC_IN keeps the picture's pixels only where the rounded rectangle was drawn, so the
        // corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * 原图下方间隔reflectionGap加上一半高度的渐隐倒影
     */
    public static Bitmap createReflectionImageWithOrigin(Bitmap bitmap, float reflectionGap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int gap = (int) reflectionGap;
        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);
        // Takes the lower half, flipped vertically. For height 101 it starts at row 50 and takes
        // 51 rows, so the middle row is included.
        Bitmap reflection = Bitmap.createBitmap(bitmap, 0, height / 2, width, height - height / 2, matrix, false);
        Bitmap output = Bitmap.createBitmap(width, height + gap + reflection.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(reflection, 0, height + gap, null);
        Paint paint = new Paint();
        // DST_IN multiplies the reflection's alpha by the gradient, from 0x70 (about 44%) at its
        // top to 0 at the bottom. The gap rows are left transparent.
        paint.setShader(new LinearGradient(0, height + gap, 0, output.getHeight(),
                0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height + gap, width, output.getHeight(), paint);
        // The flipped half is only an intermediate, so it is freed once drawn.
        reflection.recycle();
        return output;
    }
}
