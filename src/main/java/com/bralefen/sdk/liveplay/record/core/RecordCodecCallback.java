/*
 * Relays the codec's virtual-display requests to RecordManager, starting or releasing its virtual
 * display, and logs each request first.
 */
package com.bralefen.sdk.liveplay.record.core;

class RecordCodecCallback extends RecordManager.CodecCallback {

    final RecordManager manager;

    RecordCodecCallback(RecordManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCreateVirtualDisplay() {
        RecordManager.log("codecListener  createVirtualDisplay ...");
        manager.startVirtualDisplay();
    }

    @Override
    public void onReleaseVirtualDisplay() {
        RecordManager.log("codecListener  releaseVirtualDisplay ...");
        manager.releaseVirtualDisplay();
    }
}
