/*
 * Callbacks from the transform controller about codec choice, layout size, errors and progress.
 */
package com.interf;

/**
 * TransformController 的回调：播放/剪辑两个 UIPlayer 的编解码方式、画面尺寸、进度与错误
 */
public interface TransformListener {

    /**
     * Asked before a codec style is used.
     */
    boolean isCodecAllowed(int codecStyle);

    void onCodecReady(int codecStyle);

    void onCodecChanged(int codecStyle);

    void onLayoutSize(int codecStyle, int width, int height);

    void onSizeUpdated(int codecStyle, int width, int height);

    void onError(int what, int extra);

    void onProgress(int model, int type, long num, long size);
}
