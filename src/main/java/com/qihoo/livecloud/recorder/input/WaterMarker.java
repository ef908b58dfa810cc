/*
 * Burns a translucent bitmap watermark into NV21 frames. setMediaSetting records frame size and
 * rotation. enableWaterMark then validates the bitmap, rotates it and its position into the
 * frame's orientation, checks bounds, and converts it once into NV21 bytes plus a per-pixel alpha
 * plane, which addWaterMark blends into each frame. All state is static, so every instance and the
 * static addWaterMark share one watermark, and setMediaSetting has to run before enableWaterMark
 * because the rotation and frame size are read there.
 */
package com.qihoo.livecloud.recorder.input;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.qihoo.livecloud.recorder.setting.MediaSettings;
import com.qihoo.livecloud.tools.Logger;

public class WaterMarker {

    private final static String TAG = "WaterMark";

    /**
     * Watermark size and top-left position are in frame coordinates after rotation, not the
     * caller's x and y.
     */
    static int _w = 0;
    static int _h = 0;
    static int _x = 0;
    static int _y = 0;
    /**
     * These defaults apply if setMediaSetting is never called: a 1280x720 frame with 90-degree
     * rotation.
     */
    static int _bgw = 1280;
    static int _bgh = 720;
    static int _rotate = 90;
    static float _alpha = 0.0f;
    static boolean _doWatermark = false;
    static byte[] _nv21Array = null;
    static byte[] _alphaArray = null;

    @Deprecated
    public void setMediaSetting(MediaSettings configInfo) {
        _rotate = configInfo.getRotate();
        _bgw = configInfo.getSourceWidth();
        _bgh = configInfo.getSourceHeight();
    }

    @Deprecated
    public void enableWaterMark(boolean ifEnable, Bitmap bitmap, int x, int y, float alpha) {
        // The flag is cleared first so that every early return, including the out-of-memory ones,
        // leaves watermarking off.
        _doWatermark = false;
        if (ifEnable) {
            if (!bitmap.hasAlpha()) {
                _doWatermark = false;
                return;
            }

            // Odd sizes are rejected because NV21 shares each chroma pair across a 2x2 luma block,
            // so the converter and the blend both step in pairs.
            if (((bitmap.getWidth() % 2) != 0) || ((bitmap.getHeight() % 2) != 0)) {
                _doWatermark = false;
                return;
            }

            switch (_rotate) {
                case 0:
                    _w = bitmap.getWidth();
                    _h = bitmap.getHeight();
                    _x = x;
                    _y = y;

                    // The watermark must end strictly inside the frame: >= rejects one that
                    // touches the edge, for example x=1180 with width 100 on a 1280-wide frame.
                    if ((_x + _w >= _bgw || _y + _h >= _bgh) || (_x < 0 || _y < 0)) {
                        _doWatermark = false;
                        if (Logger.LOG_ENABLE) {
                            Logger.e(TAG, "enableWaterMark _x:" + _x + "_w:" + _w + "_y:" + _y + "_h:" + _h + "_bgw:" + _bgw + "_bgh:" + _bgh);
                        }
                        return;
                    }
                    break;
                case 90:
                    Matrix matrix2 = new Matrix();
                    // Rotating by 270 around the centre swaps width and height. A 100x40 bitmap at
                    // x=10, y=20 becomes w=40, h=100, placed at _x=20 and _y=720-10-100=610 on a
                    // 1280x720 frame, which passes the bounds check.
                    matrix2.setRotate(270.0f, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix2, true);
                    } catch (OutOfMemoryError e) {
                        return;
                    }
                    _w = bitmap.getWidth();
                    _h = bitmap.getHeight();
                    _x = y;
                    _y = _bgh - x - _h;

                    if ((_x + _w >= _bgw || _y + _h >= _bgh) || (_x < 0 || _y < 0)) {
                        _doWatermark = false;
                        if (Logger.LOG_ENABLE) {
                            Logger.e(TAG, "enableWaterMark _x:" + _x + "_w:" + _w + "_y:" + _y + "_h:" + _h + "_bgw:" + _bgw + "_bgh:" + _bgh);
                        }
                        return;
                    }
                    break;
                case 180:
                    Matrix matrix = new Matrix();
                    matrix.setRotate(180.0f, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    } catch (OutOfMemoryError e) {
                        return;
                    }
                    _w = bitmap.getWidth();
                    _h = bitmap.getHeight();
                    // Both axes are mirrored, so the caller's offset is measured from the opposite
                    // corner.
                    _x = _bgw - x - _w;
                    _y = _bgh - y - _h;

                    if ((_x + _w >= _bgw || _y + _h >= _bgh) || (_x < 0 || _y < 0)) {
                        _doWatermark = false;
                        if (Logger.LOG_ENABLE) {
                            Logger.e(TAG, "enableWaterMark _x:" + _x + "_w:" + _w + "_y:" + _y + "_h:" + _h + "_bgw:" + _bgw + "_bgh:" + _bgh);
                        }
                        return;
                    }

                    break;
                case 270:
                    Matrix matrix3 = new Matrix();
                    matrix3.setRotate(90.0f, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);
                    try {
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix3, true);
                    } catch (OutOfMemoryError e) {
                        return;
                    }
                    _w = bitmap.getWidth();
                    _h = bitmap.getHeight();
                    _x = _bgw - y - _w;
                    _y = x;

                    if ((_x + _w >= _bgw || _y + _h >= _bgh) || (_x < 0 || _y < 0)) {
                        _doWatermark = false;
                        if (Logger.LOG_ENABLE) {
                            Logger.e(TAG, "enableWaterMark _x:" + _x + "_w:" + _w + "_y:" + _y + "_h:" + _h + "_bgw:" + _bgw + "_bgh:" + _bgh);
                        }
                        return;
                    }
                    break;

                default:
                    _doWatermark = false;
                    return;
            }

            _doWatermark = true;
            _alpha = alpha;
            getNV21fromBitmap(_w, _h, bitmap);
        } else {
            _doWatermark = false;
        }
    }


    /**
     * 此方法为旧接口
     */
    @Deprecated
    public static void addWaterMark(byte[] nv21Array, int nWidth, int nHeight) {
        if (_doWatermark == false) {
            return;
        }
        int x = _x;
        int y = _y;
        int w = _w;
        int h = _h;
        byte[] wmArray = _nv21Array;
        byte[] alphaArray = _alphaArray;
        int wi = 0;
        // These are the byte offsets of the watermark's top-left in the luma plane and in the
        // interleaved chroma plane that follows it. With _x=20, _y=610 on a 1280x720 frame, pos is
        // 610*1280+20=780820 and uvpos is 921600+305*1280+20=1312020.
        int pos = y * nWidth + x;
        int i = 0;
        int uvpos = nWidth * nHeight + y / 2 * nWidth + x;
        int uvi = 0;
        int tmp = 0;

        int j = 0;
        while (j < h) {
            for (i = 0; i < w; i++) {
                // Luma is blended around the black level 16. With alpha 255, watermark 200 and
                // frame 50 the result is (255*184>>8)+0+16=199, one step below the watermark value
                // because the shift divides by 256, not 255.
                tmp = (wmArray[wi] & 0x00FF) - 16;
                tmp = ((alphaArray[wi] & 0xff) * tmp >> 8) + (((nv21Array[j * nWidth + i + pos] & 0xff) - 16) * (255 - (alphaArray[wi] & 0xff)) >> 8) + 16;
                if (tmp < 0) {
                    tmp = 0;
                } else if (tmp > 255) {
                    tmp = 255;
                }

                nv21Array[j * nWidth + i + pos] = (byte) tmp;
                wi++;
            }
            j++;
        }

        int a = 0;
        // each chroma row maps to every second luma row of the alpha plane
        int alphaOffset = 0;
        j = 0;
        while (j < h / 2) {
            for (i = 0; i < w; i++) {
                // Chroma bytes sit after the w*h luma bytes of the cached watermark, and each byte
                // of a V,U pair takes the alpha of the luma column with the same index.
                tmp = (wmArray[uvi + w * h] & 0xff);
                // For j=1, i=3 and w=40, uvi is 43 and alphaOffset is 40, so this reads alpha
                // index 83, which is row 2, column 3.
                a = (alphaArray[uvi + alphaOffset] & 0xff);
                tmp = (a * tmp + ((nv21Array[j * nWidth + i + uvpos] & 0xff) * (255 - a))) >>> 8;
                if (tmp < 0) {
                    tmp = 0;
                } else if (tmp > 255) {
                    tmp = 255;
                }
                nv21Array[j * nWidth + i + uvpos] = (byte) tmp;
                uvi++;
            }
            alphaOffset += w;
            j++;
        }

    }

    @Deprecated
    void getNV21fromBitmap(int w, int h, Bitmap bmp) {
        // Buffers are sized for NV21: w*h luma bytes plus w*h/2 interleaved chroma bytes, and one
        // alpha byte per pixel.
        int[] argb = new int[w * h];
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        _nv21Array = new byte[w * h * 3 / 2];
        _alphaArray = new byte[w * h];
        transformARGB2NV21(_nv21Array, _alphaArray, argb, w, h);
        // Only a rotated bitmap is a copy made in enableWaterMark; at rotation 0 it is the
        // caller's bitmap and is not recycled here.
        if (_rotate != 0) {
            bmp.recycle();
        }
    }

    public static void transformARGB2NV21(byte[] nv21, byte[] alpha, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int r, g, b, y, u, v;
        int index = 0;
        int UVIndex = frameSize;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int a = (argb[index] >> 24) & 0xff;
                r = (argb[index] >> 16) & 0xff;
                g = (argb[index] >> 8) & 0xff;
                b = argb[index] & 0xff;

                // These are the integer BT.601 limited-range coefficients; white (255,255,255)
                // gives y=235 and u=v=128.
                y = ((66 * r + 129 * g + 25 * b + 128) >>> 8) + 16;
                u = ((-38 * r + -74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r + -94 * g + -18 * b + 128) >> 8) + 128;

                nv21[index] = (byte) (y < 0 ? 0 : (y > 255 ? 255 : y));
                // Chroma is sampled from the top-left pixel of each 2x2 block, writing V before U
                // as NV21 requires. index%2 equals i%2 only when the width is even, which
                // enableWaterMark checks.
                if (j % 2 == 0 && index % 2 == 0) {
                    nv21[UVIndex++] = (byte) (v < 0 ? 0 : (v > 255 ? 255 : v));
                    nv21[UVIndex++] = (byte) (u < 0 ? 0 : (u > 255 ? 255 : u));
                }
                alpha[j * width + i] = (byte) a;
                index++;
            }
        }
    }
}
