package com.bralefen.sdk.liveplay.liveplay;

import android.graphics.Bitmap;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.liveplay.player.BasePlayManager;

class SmallVideoCoverListener implements BasePlayManager.SnapshotCallback {
    final LivePlayInteractFragment player;

    SmallVideoCoverListener(LivePlayInteractFragment player) {
        this.player = player;
    }

    @Override
    public void onSnapshot(Bitmap bitmap, int type) {
        if (type == 2) {
            try {
                Bitmap resizedBtm = BitmapUtils.getResizedBitmap(bitmap, 120f / Math.min(bitmap.getWidth(), bitmap.getHeight()));
                bitmap.recycle();
                bitmap = resizedBtm;

                final Bitmap roundedBtm = BitmapUtils.createRoundBitmap(bitmap, 120, 120);
                bitmap.recycle();

                player.recordView.setSmallVideoCover(roundedBtm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
