/*
 * Takes one player snapshot on a background thread: the player writes it to the share-screen path
 * and the file is decoded into a Bitmap. On the main thread the manager's snapshotting flag is
 * then cleared, and the callback gets the bitmap with the caller's type. The bitmap is null when
 * no player exists or snapshot returns false.
 */
package com.bralefen.sdk.liveplay.player;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.bralefen.base.BitmapUtils;
import com.bralefen.sdk.hjbase.utils.HJDirUtils;

class SnapshotTask extends AsyncTask {
    final BasePlayManager manager;
    final BasePlayManager.SnapshotCallback callback;
    final int type;

    SnapshotTask(BasePlayManager manager, BasePlayManager.SnapshotCallback callback, int type) {
        this.manager = manager;
        this.callback = callback;
        this.type = type;
    }

    protected Bitmap doSnapshot(Void... arg) {
        Bitmap bitmap = null;
        String filepath = HJDirUtils.getShareScreenPath();
        if (this.manager.player != null && this.manager.player.snapshot(filepath)) {
            bitmap = BitmapUtils.DecodeFile(filepath);
        }

        return bitmap;
    }

    protected void onSnapshotDone(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // The flag is cleared before the callback runs, so the callback itself may start the next
        // snapshot.
        this.manager.snapshotting.set(false);
        if (this.callback != null) {
            this.callback.onSnapshot(bitmap, this.type);
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.doSnapshot((Void[])params);
    }

    @Override
    protected void onPostExecute(Object bitmap) {
        this.onSnapshotDone((Bitmap)bitmap);
    }
}
