package com.bralefen.sdk.live.ui;

interface LiveViewController {
    boolean isStarted();
    boolean isFrontCamera();
    boolean getStreamId();
    void setMirror(boolean mirror);
    boolean isSerialValid();
    boolean isPreviewing();//预览状态判断
    void onPreviewStarted();
    void onCameraNotSupported();
    void startPreviewWithSize(boolean playvoice, String value,
                              boolean isGlasses,String serial);

    void onZoomChanged(int zoomValue, float finalScale);
}
