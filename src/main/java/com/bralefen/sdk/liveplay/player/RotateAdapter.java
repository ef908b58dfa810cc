/*
 * Lets SizeChangeHelper rotate and scale the manager's play view; calls made after stop, when the
 * view is null, do nothing.
 */
package com.bralefen.sdk.liveplay.player;

import com.bralefen.sdk.liveinteract.ui.ISizeChange;

class RotateAdapter implements ISizeChange {
    final BasePlayManager manager;

    RotateAdapter(BasePlayManager manager) {
        this.manager = manager;
    }

    public void setRotate(float rotate, float scalex, float scaley) {
        if (this.manager.view != null) {
            this.manager.view.setRotate(rotate, scalex, scaley);
        }
    }
}
