/*
 * Receives each of four beauty slider levels, as a float from 0 to 1, through its own method.
 */
package com.bralefen.sdk.live.ui.fair;

/**
 * 美颜面板回调：四档美颜参数（0~1）各自变化时通知。
 */
public interface BeautyCallback {

    void onLevel0Changed(float level);

    void onLevel1Changed(float level);

    void onLevel2Changed(float level);

    void onLevel3Changed(float level);
}
