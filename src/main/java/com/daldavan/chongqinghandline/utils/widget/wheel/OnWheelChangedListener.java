package com.daldavan.chongqinghandline.utils.widget.wheel;

public interface OnWheelChangedListener {
    /**
     * 当前项改变时回调
     *
     * @param wheel    滚轮
     * @param oldValue 原来的当前项
     * @param newValue 新的当前项
     */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
