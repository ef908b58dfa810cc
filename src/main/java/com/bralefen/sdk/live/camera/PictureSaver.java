/*
 * Converts one stored YV12 or NV21 frame to pixels, rotates and optionally mirrors it, and writes
 * it to savePath. The work runs inside getCameraId, which returns 0 on every path, while the two
 * orientation callbacks do nothing. NV21 input goes through the static fixed-point nv21ToArgb
 * here; YV12 goes through YuvConverter.
 */
package com.bralefen.sdk.live.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.util.Log;

import com.bralefen.sdk.hjbase.utils.GlobalFunctions;
import com.bralefen.sdk.live.task.CameraSetupTask.Callback;

class PictureSaver implements Callback {
    byte[] data = null;
    int format;
    int width;
    int height;
    int rotation;
    String savePath;
    boolean keepAspect = false;
    boolean enabled = true;
    boolean mirror = false;

    public PictureSaver(byte[] data, int format, int width, int height, int rotation, String savePath, boolean keepAspect, boolean enabled, boolean mirror) {
        this.data = data;
        this.format = format;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.savePath = savePath;
        this.keepAspect = keepAspect;
        this.enabled = enabled;
        this.mirror = mirror;
    }

    /**
     * Null data does nothing; an unsupported format or a conversion failure returns without saving
     * anything.
     */
    @Override
    public int getCameraId(Activity activity) {
        if (data != null) {
            int[] argbData = null;
            try {

                if (format == ImageFormat.YV12) {
                    // yv12 format to argb
                    argbData = YuvConverter.yv12ToRgb(data, width, height);
                } else if (format == ImageFormat.NV21) {
                    // One int per pixel; the NV21 input must hold width*height*3/2 bytes.
                    argbData = new int[width * height];
                    nv21ToArgb(argbData, data, width, height);
                } else {
                    return 0;
                }
            } catch (Throwable e) {
                Log.e("PictureSaver", "convert preview frame failed", e);
                return 0;
            }

            try {
                // rotate preview picture
                Matrix matrix = new Matrix();
                // Rotation comes first and the horizontal flip second, so the flip acts on the
                // rotated image.
                matrix.postRotate(rotation);

                if (mirror) {
                    matrix.postScale(-1, 1);
                }

                // Pixels are stored as RGB_565, 16 bits each; the second createBitmap applies the
                // matrix with filtering.
                Bitmap bitmap = Bitmap.createBitmap(argbData, width, height, Bitmap.Config.RGB_565);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                GlobalFunctions.savePic(bitmap, savePath);
            } catch (Throwable e) {
                Log.e("PictureSaver", "save picture failed: " + savePath, e);
            }
        }

        return 0;
    }

    @Override
    public void setCameraOrientation(int id, Activity activity) {

    }

    @Override
    public void setPreviewOrientation(int id, Activity activity) {

    }

    /**
     * Each channel sum carries 10 fractional bits and is clamped to 0..262143 (18 bits); the
     * shifts then keep bits 10 to 17 of each channel as its 8-bit value with alpha 0xff. argbData
     * must hold width*height entries.
     */
    public static void nv21ToArgb(int[] argbData, byte[] yuvData, int width, int height) {
        final int frameSize = width * height;

        for (int j = 0, yp = 0; j < height; j++) {
            // Each chroma row serves two luma rows; on every even column a V byte and then a U
            // byte are read and reused for the next column.
            int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                // Luma values below 16 are clamped to 0 before scaling.
                int y = (0xff & ((int) yuvData[yp])) - 16;
                if (y < 0) y = 0;
                if ((i & 1) == 0) {
                    v = (0xff & yuvData[uvp++]) - 128;
                    u = (0xff & yuvData[uvp++]) - 128;
                }

                int a = 0xff000000;
                int y1192 = 1192 * y;
                int r = (y1192 + 1634 * v);
                int g = (y1192 - 833 * v - 400 * u);
                int b = (y1192 + 2066 * u);

                r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
                g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
                b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);

                // Example: luma 235 with both chroma bytes 128 gives y 219 and r = g = b =
                // 1192*219 = 261048, which shifts to 254 in each channel.
                argbData[yp] = a | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
    }
}
