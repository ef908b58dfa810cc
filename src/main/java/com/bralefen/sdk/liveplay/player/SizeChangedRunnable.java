/*
 * Applies a new video size to the manager's SizeChangeHelper on the UI thread. When rotation is
 * enabled, it tells listeners the helper's need-rotate state through onPauseChange. Nothing
 * happens before startPlay has created the helper.
 */
package com.bralefen.sdk.liveplay.player;

class SizeChangedRunnable implements Runnable {
    final PlayCallback callback;
    final int width;
    final int height;

    SizeChangedRunnable(PlayCallback callback, int width, int height) {
        this.callback = callback;
        this.width = width;
        this.height = height;
    }

    public void run() {
        if(callback.manager.sizeHelper != null) {
            callback.manager.sizeHelper.setViewVideoSize(this.width, this.height);
            if(this.callback.manager.sizeHelper.getRotateEnable()) {
                callback.manager.dispatcher.notifyPauseChange(this.callback.manager.sizeHelper.getNeedRotate());
            }
        }
    }
}
