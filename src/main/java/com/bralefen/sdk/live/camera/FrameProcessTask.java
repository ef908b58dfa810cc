/*
 * Runs on the camera manager's worker thread and turns the newest queued preview frame into a
 * small rotated image, then records face landmark points when detection is on. It takes the frame
 * from the manager's one-slot frameQueue and rotates and downscales it into the shared
 * scaledBuffer. It then decrements pendingFrames so onPreviewFrame may submit the next frame.
 * Finally it pushes detected or placeholder points onto the tracker's facePoints under the tracker
 * lock. The counter has to fall back to zero, because onPreviewFrame drops every frame while it is
 * above zero.
 */
package com.bralefen.sdk.live.camera;

import android.graphics.PointF;

import com.bralefen.jni.LibYuv;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.env.SDKCore;
import com.qihoo.faceapi.util.QhFaceInfo;

import java.util.concurrent.TimeUnit;

class FrameProcessTask implements Runnable {
    final HdCameraManager camera;
    /**
     * Output size before scaling; outside glasses mode the manager passes the preview's short side
     * as width, so the result is portrait.
     */
    final int width;
    final int height;

    FrameProcessTask(HdCameraManager camera, int w, int h) {
        this.camera = camera;
        this.width = w;
        this.height = h;
    }

    @Override
    public void run() {
        byte[] frame = null;

        // A zero timeout returns at once; the result is null when an earlier run already took the
        // frame from the slot.
        try {
            // look at the fresh frame
            frame = camera.frameQueue.poll(0, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
        }

        // An empty queue still ends this task, so the counter is decremented before returning.
        if (frame == null) {
            camera.pendingFrames.decrementAndGet();
            return;
        }

        // Allocated once and reused by every later task, sized for a 4:2:0 frame at the scaled
        // size: 720x1280 with scale 8 gives 90x160 and 90*160*3/2 = 21600 bytes.
        if (camera.scaledBuffer == null) {
            camera.scaledBuffer = new byte[width / camera.scaleFactor * height / camera.scaleFactor * 3 / 2];
        }

        long start = System.currentTimeMillis();
        int displayOrientation = camera.state.displayOrientation;
        boolean needMirror = false;
        // Front camera outside glasses mode rotates a further 180 degrees, e.g. 90 becomes 270,
        // and flags detected x coordinates for mirroring below.
        if(camera.isFrontCamera() && !SDKCore.getInstance().isGlassesMode) {
            displayOrientation = (displayOrientation + 180)%360;
            needMirror = true;
        }

        if (!SDKCore.getInstance().isGlassesMode) {
            LibYuv.turnAndRotation(frame, camera.previewSize.sourceWidth, camera.previewSize.sourceHeight, camera.scaledBuffer, width / camera.scaleFactor, height / camera.scaleFactor, displayOrientation, 0, 1);
        } else {
            // Glasses mode rotates in two steps: first by 90 into a buffer with swapped scaled
            // dimensions, then by the display orientation plus 270 into the final size.
            int w = height / camera.scaleFactor;
            int h = width / camera.scaleFactor;
            LibYuv.turnAndRotation(frame, camera.previewSize.sourceWidth, camera.previewSize.sourceHeight, camera.scaledBuffer, w, h, 90, 0, 1);
            // The copy lets the second rotation read from a separate array instead of the buffer
            // it writes into.
            byte[] temp = new byte[camera.scaledBuffer.length];
            System.arraycopy(camera.scaledBuffer, 0, temp, 0, camera.scaledBuffer.length);
            LibYuv.turnAndRotation(temp, w, h, camera.scaledBuffer, width / camera.scaleFactor, height / camera.scaleFactor, (displayOrientation + 270) % 360, 0, 1);
        }
        // Decremented right after conversion and before detection, so the next frame can be queued
        // while detection runs; the single-thread executor still runs the tasks one after another.
        camera.pendingFrames.decrementAndGet();
        if(camera.faceDetectEnabled) {

            LogUtils.e("qhface_det", "trans time is: " + (System.currentTimeMillis() - start));

            start = System.currentTimeMillis();

            QhFaceInfo qhfaceinfo = camera.faceDetector.detect(camera.scaledBuffer,
                    width / camera.scaleFactor, height / camera.scaleFactor);
            LogUtils.e("qhface_det", "faceu time is: " + (System.currentTimeMillis() - start));

            // Every change made to facePoints here happens while holding the tracker's lock.
            synchronized (camera.faceTracker.lock) {
                // No face found: the history is cleared; when mirrored, a 95-point placeholder is
                // pushed with fixed coordinates at indices 39, 45, 51, 57, 66, 71 and 78 and (0,0)
                // at every other index.
                if (qhfaceinfo == null) {
                    camera.faceTracker.facePoints.clear();
                    if (camera.mirrored) {
                        PointF[] pointfs = new PointF[95];
                        for (int i = 0; i < pointfs.length; i++) {
                            pointfs[i] = new PointF();
                            int index = i;
                            if (index == 39) {
                                pointfs[i].x = 56.663044f;
                                pointfs[i].y = 74.875465f;
                            } else if (index == 45) {
                                pointfs[i].x = 49.538357f;
                                pointfs[i].y = 74.72132f;
                            } else if (index == 51) {
                                pointfs[i].x = 38.892017f;
                                pointfs[i].y = 74.61875f;
                            } else if (index == 57) {
                                pointfs[i].x = 31.77602f;
                                pointfs[i].y = 74.484604f;
                            } else if (index == 66) {
                                pointfs[i].x = 49.886257f;
                                pointfs[i].y = 84.35812f;
                            } else if (index == 71) {
                                pointfs[i].x = 38.576107f;
                                pointfs[i].y = 84.14751f;
                            } else if (index == 78) {
                                pointfs[i].x = 44.18642f;
                                pointfs[i].y = 91.90639f;
                            }
                        }
                        camera.faceTracker.facePoints.push(pointfs);
                    }
                } else {
                    // Clearing once more than 10 entries are held keeps the history at most 11
                    // entries after the push below.
                    if (camera.faceTracker.facePoints.size() > 10) {
                        camera.faceTracker.facePoints.clear();
                    }

                    PointF[] pointf = qhfaceinfo.getPointsArray();
                    // Reflects x across the scaled width, e.g. with width 90 a point at x 30 moves
                    // to 60.
                    if (needMirror) {
                        for (int i = 0; i < pointf.length; i++) {
                            pointf[i].x = width / camera.scaleFactor - pointf[i].x;
                        }
                    }
                    camera.faceTracker.facePoints.push(pointf);

                    LogUtils.e("faceu_point", "39:" + pointf[39].x + "," + pointf[39].y +
                            " 45:" + pointf[45].x + "," + pointf[45].y + " 57:" +
                            pointf[57].x + "," + pointf[57].y + " 51:" + pointf[51].x + "," +
                            pointf[51].y + " 78:" + pointf[78].x + "," + pointf[78].y +
                            " 66:" + pointf[66].x + "," + pointf[66].y + " 41:" + pointf[41].x
                            + "," + pointf[41].y + " 54:" + pointf[54].x + "," + pointf[54].y
                            + " 71:" + pointf[71].x + "," + pointf[71].y);
                }
            }
        }
    }
}
