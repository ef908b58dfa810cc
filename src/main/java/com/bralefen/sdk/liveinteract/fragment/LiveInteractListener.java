/*
 * Callback interface that lets the host react when the live view asks to close.
 */
package com.bralefen.sdk.liveinteract.fragment;

public interface LiveInteractListener {
    void onInvokeClose();
}
