/*
 * Callback raised when playback of the current stream has finished.
 */
package com.bralefen.sdk.liveplay.liveplay;

public interface PlayFinishListener {
    void onPlayFinsh();
}
