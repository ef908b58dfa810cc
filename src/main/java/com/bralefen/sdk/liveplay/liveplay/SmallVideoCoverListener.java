/*
 * Turns a player snapshot into a 120 by 120 round cover on the fragment's record view; snapshots
 * of any type other than 2 are ignored.
 */
package com.bralefen.sdk.liveplay.liveplay;

import android.graphics.Bitmap;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.liveplay.player.BasePlayManager;

class SmallVideoCoverListener implements BasePlayManager.SnapshotCallback {
    final LivePlayInteractFragment fragment;

    SmallVideoCoverListener(LivePlayInteractFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSnapshot(Bitmap bitmap, int type) {
        if (type == 2) {
            try {
                // Scales so the shorter side becomes 120: a 1280x720 frame gives the factor
                // 120/720, about 0.167, for roughly 213 by 120.
                Bitmap resizedBtm = BitmapUtils.getResizedBitmap(bitmap, 120f / Math.min(bitmap.getWidth(), bitmap.getHeight()));
                bitmap.recycle();
                bitmap = resizedBtm;

                final Bitmap roundedBtm = BitmapUtils.createRoundBitmap(bitmap, 120, 120);
                bitmap.recycle();

                fragment.recordView.setSmallVideoCover(roundedBtm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
