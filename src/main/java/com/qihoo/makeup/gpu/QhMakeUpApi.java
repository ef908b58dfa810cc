/*
 * Exposes a native rendering pipeline from the aisoften library as static native methods, loading
 * the library once when the class is first initialized. Every call except init is keyed by a
 * camera id.
 */
package com.qihoo.makeup.gpu;

import android.graphics.Bitmap;

import com.bralefen.sdk.shell.HJSDK;

import java.nio.FloatBuffer;

public class QhMakeUpApi {

    public final static int MODE_0 = 0;
    public final static int MODE_1 = 1;
    public final static int MODE_2 = 2;
    public final static int MODE_3 = 3;

    static {
        try {
            System.loadLibrary("aisoften");
        } catch (UnsatisfiedLinkError e) {
            // A failed load is swallowed only when this plugin check returns true; otherwise the
            // link error is rethrown and class initialization fails.
            if (!HJSDK.Plugin.isPluginValid(2)) {
                throw e;
            }
        }
    }


    public static native int init(Bitmap bitmap, int width, int height);

    public static native int drawFrame(int cameraId, int texId, int screenWidth, int screenHeight,
                                       int imgMirrorMode, int renderMode, int conf, FloatBuffer gLCubeBuffer,
                                       FloatBuffer gLTextureBuffer, float[] tex_mtx, float[] mtx,
                                       float whiten, float blend, float sharpen,float facewidth,float eyesize);

    public static native int setFrameBuffer(int cameraId, int fboid);

    public static native int release(int cameraId);

}
