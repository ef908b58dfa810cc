/*
 * Playback control contract implemented by BasePlayManager, whose boolean results report whether
 * the call reached a player.
 */
package com.bralefen.sdk.liveplay.player;

public interface PlayController {
    boolean start(int position);

    boolean resume();

    boolean seekTo(int position);

    boolean pause();

    boolean stop();

    void setNeedRotate(boolean needRotate);



}
