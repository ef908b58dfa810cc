/*
 * Returns a MediaPlayerWrapper for decode mode 2 and an EnginePlayer for any other mode.
 */
package com.player;

public class PlayerFactory {

    PlayerFactory() {

    }

    public static PlayerBase create(int decodeMode) {
        if (decodeMode == 2) {
            return new MediaPlayerWrapper();
        } else {
            return new EnginePlayer();
        }
    }

}
