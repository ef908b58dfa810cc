/*
 * Picks an input color format for the first encoder in MediaCodecList that lists video/avc. It
 * returns -1 when the platform is older than Jelly Bean, the device model is excluded, no encoder
 * lists that type, or the encoder offers neither YUV420 planar nor semi-planar input. The result
 * is meant to match the colorformat parameter that AvcEncoder.initEncoder takes.
 */
package com.qihoo.livecloud.recorder;

import android.annotation.SuppressLint;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.qihoo.livecloud.tools.Logger;

@SuppressLint("NewApi")
public class HwInfo {
    private static final String TAG = "HwInfo";

    public static int chooseColorFormat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return -1;
        }
        String MODEL = Build.MODEL;

        if (Logger.LOG_ENABLE) {
            Logger.e(TAG, "MODEL:" + MODEL);
        }
        // This model is excluded by exact name, and it is logged without the LOG_ENABLE check.
        if (MODEL.equals("SM-G3818")) {
            Logger.e(TAG, "MODEL:" + MODEL);
            return -1;
        }

        MediaCodecInfo encoder = null;

        int nb = MediaCodecList.getCodecCount();
        // Codecs are scanned in list order, and the first encoder whose types include video/avc,
        // compared without case, is used; later codecs are never checked.
        for (int n = 0; n < nb; n++) {
            MediaCodecInfo ci = MediaCodecList.getCodecInfoAt(n);
            if (!ci.isEncoder()) {
                continue;
            }

            String[] ts = ci.getSupportedTypes();
            boolean found_type = false;
            for (int i = 0; i < ts.length; i++) {
                if (!ts[i].equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    continue;
                }
                if (Logger.LOG_ENABLE) {
                    Logger.i(TAG, String.format("hw encoder %s types: %s",
                            ci.getName(), ts[i]));
                }
                found_type = true;
                break;
            }
            if (!found_type) {
                continue;
            }
            encoder = ci;
            break;
        }

        if (encoder == null) {
            return -1;
        }
        MediaCodecInfo.CodecCapabilities cs = encoder
                .getCapabilitiesForType("video/avc");

        int colorFormat = -1;

        for (int i = 0; i < cs.colorFormats.length; i++) {

            int color = cs.colorFormats[i];
            if (Logger.LOG_ENABLE) {
                Logger.i(TAG, String.format("hw encoder %s supports color fomart %d",
                        encoder.getName(), color));
            }
            // Only these two formats count, and the larger constant wins: semi-planar (21) beats
            // planar (19), so a codec listing both yields semi-planar.
            if (color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar || color == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                if (color > colorFormat) {
                    colorFormat = color;
                }
            }
        }
        // -1 here means the encoder lists neither format, and the caller receives it unchanged.
        if (-1 == colorFormat) {
            if (Logger.LOG_ENABLE) {
                Logger.i(TAG, "hw encoder can only support yuv420p and yuv420sp");
            }
        }else{
            if (Logger.LOG_ENABLE) {
                Logger.i(TAG, String.format("hw encoder %s choose color format %d", encoder.getName(), colorFormat));
            }
        }

        return colorFormat;
    }
}
