/*
 * Runnable that calls showPlayer on the held fragment, so that the view swap can be posted as a
 * task.
 */
package com.bralefen.sdk.liveplay.ui.base;

class ShowPlayerTask implements Runnable {
    final PlayBaseFragment fragment;

    ShowPlayerTask(PlayBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showPlayer();
    }
}
