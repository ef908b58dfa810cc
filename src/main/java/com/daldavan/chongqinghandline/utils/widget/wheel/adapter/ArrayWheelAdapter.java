/*
 * Exposes an array to a wheel widget by position. A null array counts as empty, and a position
 * outside the array counts as absent.
 */
package com.daldavan.chongqinghandline.utils.widget.wheel.adapter;

import android.content.Context;

/**
 * 以数组为数据的滚轮适配器.
 */
public class ArrayWheelAdapter<T> {
    private Context context;
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public T getItem(int index) {
        // Any index outside 0..count-1, or any index when the array is null, yields null instead
        // of throwing.
        return index >= 0 && index < getItemsCount() ? items[index] : null;
    }

    public CharSequence getItemText(int index) {
        T item = getItem(index);
        return item == null ? null : item.toString();
    }
}
