/*
 * Static facade over the qhfacesdk native library, which is loaded once when the class
 * initializes. Public methods forward to private native functions and adapt the Java arguments on
 * the way: a boolean becomes 1 or 0, and a PointF array becomes a flat float array of x, y pairs.
 * Detection and masking each have an init and a destroy entry point. FaceDetectYUV is exposed
 * directly and returns an array of QhFaceInfo.
 */
package com.qihoo.faceapi;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.Surface;

import com.bralefen.sdk.shell.HJSDK;
import com.qihoo.faceapi.util.QhFaceInfo;

public class QhFaceApi {

    static {
        try {
            System.loadLibrary("qhfacesdk");
        } catch (UnsatisfiedLinkError e) {
            // a valid plugin may provide the library instead
            if (!HJSDK.Plugin.isPluginValid(2)) {
                // Without a valid plugin the original link error propagates, so class
                // initialization fails and every later use of the class fails too.
                throw e;
            }
        }
    }

    static public boolean bUseAlignment = true;

    static public int qhFaceDetectInit(String image, int flag) {
        return FaceDetectInit(image, flag);
    }

    static public void qhFaceDetectDestroy() {
        FaceDetectDestroy();
    }

    static public int qhFaceMaskInit(int screenWidth, int screenHeight, boolean isLandscape) {
        int ret = 0;
        // The native side takes orientation as an int, so true maps to 1 and false to 0.
        ret = SetMaskList(screenWidth, screenHeight, isLandscape ? 1 : 0);
        return ret;
    }

    static public Bitmap qhGetFaceMaskBitmap(String fileName, String ext, PointF[] pf, int maskType, int type, Bitmap bitmap) {
        // An empty point array or a null bitmap returns null without reaching native code, while a
        // null pf array throws NullPointerException here.
        if (pf.length <= 0) {
            return null;
        } else if (bitmap == null) {
            return null;
        }
        // interleave the points as x, y pairs for the native call
        float[] pointsF = new float[pf.length * 2];
        for (int i = 0; i < pf.length; i++) {
            // For points (10,20) and (30,40) the array becomes [10, 20, 30, 40] and pointNum is 2.
            pointsF[2 * i] = pf[i].x;
            pointsF[2 * i + 1] = pf[i].y;
        }

        // The native return code is not checked, and the caller gets back the same Bitmap instance
        // it passed in.
        GetFaceMask(bitmap, fileName, ext, pointsF, pf.length, maskType, type);
        return bitmap;
    }

    static public void qhFaceMaskDestroy() {
        FaceMaskDestroy();
    }

    private static native int FaceDetect(String image);

    private static native String FaceDetect(byte[] image, int width, int height, int nOrientation);

    static public native QhFaceInfo[] FaceDetectYUV(byte[] image, int width, int height, int nOrientation);

    private static native int FaceDetectInit(String image, int flag);

    private static native void FaceDetectDestroy();

    private static native int FaceMakeUp(Surface surface, byte[] image, int width, int height, int face_num, int nImgFmt, int angle);

    private static native int SetMaskList(int screenWidth, int screenHeight, int isLandscape);

    private static native int GetFaceMask(Bitmap bitmap, String fileName, String ext, float[] points, int pointNum, int type, int rt);

    private static native void FaceMaskDestroy();

}
