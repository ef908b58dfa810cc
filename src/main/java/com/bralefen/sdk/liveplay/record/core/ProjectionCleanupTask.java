/*
 * Detaches the projection callback from the manager's MediaProjection, drops that reference, and
 * then clears stopRequested so that a later stop can be requested again.
 */
package com.bralefen.sdk.liveplay.record.core;

class ProjectionCleanupTask implements Runnable {

    final RecordManager.ProjectionCallback callback;

    ProjectionCleanupTask(RecordManager.ProjectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.manager.mediaProjection != null) {
            callback.manager.mediaProjection.unregisterCallback(callback);
            callback.manager.mediaProjection = null;
        }
        callback.manager.stopRequested.set(false);
    }
}
