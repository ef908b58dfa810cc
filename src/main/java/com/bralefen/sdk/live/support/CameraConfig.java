/*
 * Holds the frame sizes, frame rate, bitrate and camera facing for capture and encoding, with size
 * defaults chosen at construction from SDKCore's glasses mode. Outside glasses mode the source is
 * 1280x720 and the codec is 360x640. In glasses mode the source is 1280x720 and the codec is
 * 640x360. All fields are public and mutable, and callers such as the record settings may
 * overwrite codec sizes with alignTo32 results.
 */
package com.bralefen.sdk.live.support;

import android.hardware.Camera;

import com.bralefen.sdk.hjbase.env.SDKCore;

public class CameraConfig {

    private static final int PORTRAIT_WIDTH = 360;
    private static final int PORTRAIT_HEIGHT = 640;
    private static final int LANDSCAPE_WIDTH = 1280;
    private static final int LANDSCAPE_HEIGHT = 720;

    private static final int GLASSES_WIDTH = 1280;
    private static final int GLASSES_HEIGHT = 720;
    private static final int GLASSES_CODEC_WIDTH = 640;
    private static final int GLASSES_CODEC_HEIGHT = 360;

    /**
     * src width of source frame
     */
    public int sourceWidth = defaultSourceWidth();
    /**
     * src height of source frame
     */
    public int sourceHeight = defaultSourceHeight();
    /**
     * render width of codec
     */
    public int codecWidth = defaultCodecWidth();
    /**
     * render height of codec
     */
    public int codecHeight = defaultCodecHeight();
    /**
     * fps
     */
    public int fps = 15;
    /**
     * bps
     */
    public int bitrate = 614400;

    /**
     * {@link Camera.CameraInfo#facing}
     */
    public int cameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
    
    /**
     * Like the other default methods, this reads glasses mode on every call, so the field defaults
     * reflect the mode at the moment the object is built.
     */
    public int defaultSourceWidth() {
        if (SDKCore.getInstance().isGlassesMode) {
            return CameraConfig.GLASSES_WIDTH;
        }
        return CameraConfig.LANDSCAPE_WIDTH;
    }
    
    public int defaultSourceHeight() {
        if (SDKCore.getInstance().isGlassesMode) {
            return CameraConfig.GLASSES_HEIGHT;
        }
        return CameraConfig.LANDSCAPE_HEIGHT;
    }
    
    public int defaultCodecWidth() {
        if (SDKCore.getInstance().isGlassesMode) {
            return CameraConfig.GLASSES_CODEC_WIDTH;
        }
        return CameraConfig.PORTRAIT_WIDTH;
    }
    
    public int defaultCodecHeight() {
        if (SDKCore.getInstance().isGlassesMode) {
            return CameraConfig.GLASSES_CODEC_HEIGHT;
        }
        return CameraConfig.PORTRAIT_HEIGHT;
    }

    /**
     * align to 32
     * 
     * @param val
     *            width or height to align
     * @return aligned width or height
     */
    synchronized public static int alignTo32(int val) {
        // Rounds to the nearest multiple of 32, and a remainder of exactly 16 rounds down. For
        // example, 360 gives 352, 720 gives 704 and 1080 gives 1088.
        int rem = val % 32;

        if (rem > 16) {
            val = val + 32 - rem;
        } else {
            val = val - rem;
        }
        return val;
    }

}
