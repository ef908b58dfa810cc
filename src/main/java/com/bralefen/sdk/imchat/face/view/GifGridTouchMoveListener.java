package com.bralefen.sdk.imchat.face.view;

/**
 * 长按后手指在 GifGridView 上移动时的回调
 */
public interface GifGridTouchMoveListener {

    /**
     * 手指从 fromPosition 移到 toPosition
     *
     * @param toX       手指在屏幕上的 x
     * @param toY       手指在屏幕上的 y
     * @param leftTopX  toPosition 处表情在屏幕上的左上角 x
     * @param leftTopY  toPosition 处表情在屏幕上的左上角 y
     */
    void onItemMoved(int fromPosition, int toPosition, float toX, float toY, float leftTopX, float leftTopY);

    /**
     * 手指抬起，拖动结束
     */
    void onItemCleared(int fromPosition, int toPosition);
}
