/*
 * Starts a GifGridView drag from a long-pressed cell. Returning true consumes the long press, so
 * no click follows. An invalid position returns false and lets the event go on.
 */
package com.bralefen.sdk.imchat.face.faceview;

import android.view.View;
import android.widget.AdapterView;

import com.bralefen.sdk.imchat.face.view.GifGridView;

class GifItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FaceView faceView;
    final GifGridView gifGridView;

    GifItemLongClickListener(FaceView faceView, GifGridView gifGridView) {
        this.faceView = faceView;
        this.gifGridView = gifGridView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (position != AdapterView.INVALID_POSITION) {
            gifGridView.startDrag(position);
            return true;
        }
        return false;
    }
}
