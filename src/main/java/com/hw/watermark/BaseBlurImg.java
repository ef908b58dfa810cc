package com.hw.watermark;

/**
 * Stand-in (GL renderer) for the blur image of the transcoder's closing frames: it keeps mode
 * and blur level and draws nothing.
 */
public class BaseBlurImg {

    private int mode = -1;
    private int level;

    public int init(int mode, int level) {
        if (level < 0) {
            return -1;
        }
        this.mode = mode;
        this.level = level;
        return 0;
    }

    public int release() {
        mode = -1;
        return 0;
    }
}
