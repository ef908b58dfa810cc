package com.alvotec;

import com.interf.EventListener;
import com.ralrito.log.Logger2;

/**
 * The control callbacks TransformController hands to both UIPlayers (createPlayer). The
 * controller follows its players through ControllerCallback; open results and play/pause
 * steps only go to the log here.
 */
class EventRelay implements EventListener {

    private static final String TAG = "transformctrl";

    final TransformController owner;

    EventRelay(TransformController owner) {
        this.owner = owner;
    }

    @Override
    public void onInit(int result) {
        Logger2.info(TAG, "player init " + result + " state " + owner.getState());
    }

    @Override
    public void beforePlay(int value) {
        Logger2.debug(TAG, "before play " + value);
    }

    @Override
    public void afterPlay(int value) {
        Logger2.debug(TAG, "after play " + value);
    }

    @Override
    public void beforePause(int value) {
        Logger2.debug(TAG, "before pause " + value);
    }

    @Override
    public void afterPause(int value) {
        Logger2.debug(TAG, "after pause " + value);
    }
}
