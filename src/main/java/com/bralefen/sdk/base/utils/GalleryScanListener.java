/*
 * Accepts media-scan completion callbacks and discards the path and Uri, so scan results have no
 * effect.
 */
package com.bralefen.sdk.base.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class GalleryScanListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // do nothing
    }
}
