/*
 * On the GL thread, gives the renderer the preview size, scale factors and mirroring. Width and
 * height are swapped into portrait unless glasses mode is on. For example, a 1280x720 source
 * becomes 720x1280, while glasses mode keeps 1280x720.
 */
package com.bralefen.sdk.live.stream;

import com.bralefen.sdk.hjbase.env.SDKCore;

class ViewportSizeTask implements Runnable {

    final PostResumeTask task;

    ViewportSizeTask(PostResumeTask postResumeTask) {
        task = postResumeTask;
    }

    @Override
    public void run() {
        int width = task.manager.cameraController.getPreviewSize().sourceHeight;
        int height = task.manager.cameraController.getPreviewSize().sourceWidth;
        if (SDKCore.getInstance().isGlassesMode) {
            width = task.manager.cameraController.getPreviewSize().sourceWidth;
            height = task.manager.cameraController.getPreviewSize().sourceHeight;
        }
        task.manager.renderer.setPreviewSize(width, height, task.manager.previewScale, task.manager.downscale);
        task.manager.renderer.setMirrored(task.manager.cameraController.isFrontCamera());
    }
}
