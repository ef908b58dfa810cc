/*
 * On the GL thread, points the renderer at the material's filter path and then enables the face
 * tracker filter.
 */
package com.bralefen.sdk.live.stream;

class SetFilterTask implements Runnable {
    final LivingManager manager;

    final String materialId;

    SetFilterTask(LivingManager livingManager, String id) {
        manager = livingManager;
        materialId = id;
    }

    @Override
    public void run() {
        manager.renderer.setFilterPath(materialId);
        manager.filter.setEnabled(true);
    }
}
