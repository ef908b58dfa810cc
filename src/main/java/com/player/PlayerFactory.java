package com.player;

public class PlayerFactory {

    PlayerFactory() {

    }

    public static PlayerBase create(int s) {
        if (s == 2) {
            return new MediaPlayerWrapper();
        } else {
            return new EnginePlayer();
        }
    }

}
