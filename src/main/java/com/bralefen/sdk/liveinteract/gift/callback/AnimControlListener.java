/*
 * Callback pair for an animation's start and end.
 */
package com.bralefen.sdk.liveinteract.gift.callback;

public interface AnimControlListener {
    void onAnimEnd();

    void onAnimStart();
}
