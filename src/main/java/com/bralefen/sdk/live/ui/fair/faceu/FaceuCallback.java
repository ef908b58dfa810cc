package com.bralefen.sdk.live.ui.fair.faceu;

/**
 * 贴纸选择回调：onResult 传回选中贴纸的 id，onCancel 表示不使用贴纸。
 */
public interface FaceuCallback {

    void onCancel();

    void onResult(String id);
}
