/*
 * Single no-argument callback signalling that a big gift pauses.
 */
package com.bralefen.sdk.liveinteract.gift.callback;

public interface BigGiftPauseListener {
    void onBigGiftPause();
}
