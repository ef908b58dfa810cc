package com.bralefen.sdk.live.stream;

import com.bralefen.sdk.hjbase.env.SDKCore;

class ViewportSizeTask implements Runnable {

    final PostResumeTask task;

    ViewportSizeTask(PostResumeTask postResumeTask) {
        task = postResumeTask;
    }

    @Override
    public void run() {
        int width = task.manager.cameraController.getPreviewSize().shortSide;
        int height = task.manager.cameraController.getPreviewSize().longSide;
        if (SDKCore.getInstance().isGlassesMode) {
            width = task.manager.cameraController.getPreviewSize().longSide;
            height = task.manager.cameraController.getPreviewSize().shortSide;
        }
        task.manager.renderer.setup(width, height, task.manager.smoothLevel, task.manager.whitenLevel);
        task.manager.renderer.setFrontCamera(task.manager.cameraController.isFrontCamera());
    }
}
