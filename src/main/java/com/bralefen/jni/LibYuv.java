package com.bralefen.jni;

/**
 * Stand-in for the native libyuv bridge (native library): frames are not converted; init/uninit
 * only track whether the converter is up.
 */
public final class LibYuv {

    private static boolean initialized;

    private LibYuv() {
    }

    public static void init() {
        initialized = true;
    }

    public static void uninit() {
        initialized = false;
    }

    /** Scales/rotates (and optionally mirrors) an NV21 frame into dst; a no-op in this stand-in. */
    public static void turnAndRotation(byte[] src, int srcWidth, int srcHeight, byte[] dst,
                                       int dstWidth, int dstHeight, int rotation, int mirror, int format) {
    }
}
