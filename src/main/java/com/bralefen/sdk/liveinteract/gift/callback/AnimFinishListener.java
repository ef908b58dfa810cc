/*
 * Completion callback whose default onFinished simply forwards to onAnimFinished.
 */
package com.bralefen.sdk.liveinteract.gift.callback;

public interface AnimFinishListener {
    void onAnimFinished();

    default void onFinished() {
        onAnimFinished();
    }
}
