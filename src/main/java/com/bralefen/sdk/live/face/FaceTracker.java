package com.bralefen.sdk.live.face;

import android.graphics.PointF;

import com.bralefen.sdk.hjbase.utils.HJDirUtils;
import com.bralefen.sdk.live.effect.FrameRenderer;
import com.bralefen.sdk.live.effect.RenderParams;
import com.qihoo.faceapi.util.QhFaceInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * Face landmarks shared between the camera thread (FrameProcessTask pushes the newest points),
 * the preview renderer and the encoder: one lock and one queue, which the three name
 * differently. It also holds the current face effect. Detection and effect drawing are native/GL:
 * the detector and drawEffect/drawPoints are plain stand-ins (no face is found, nothing drawn).
 */
public class FaceTracker {

    public final Object lock = new Object();
    public final Object faceLock = lock;
    public final Object queueLock = lock;

    public final LinkedList<PointF[]> facePoints = new LinkedList<PointF[]>();
    public final LinkedList<PointF[]> faceQueue = facePoints;
    public final LinkedList<PointF[]> pointQueue = facePoints;

    private volatile boolean enabled;
    private volatile boolean detectEnabled;
    private volatile String effect;
    private volatile boolean makeupEffect;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDetectEnabled(boolean detectEnabled) {
        this.detectEnabled = detectEnabled;
    }

    public FaceDetector createDetector() {
        return new FaceDetector();
    }

    public boolean hasEffect() {
        return effect != null || makeupEffect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public void clearEffect() {
        effect = null;
        makeupEffect = false;
    }

    public boolean isMakeupEffect() {
        return makeupEffect;
    }

    public void setMakeupEffect(boolean makeupEffect) {
        this.makeupEffect = makeupEffect;
    }

    /** The makeup (type 2) filter draws the effect rather than the sticker filter. */
    public boolean usesSecondaryFilter() {
        return makeupEffect;
    }

    /** Preview pass of the face effect over the points (GL stand-in). */
    public void drawEffect(PointF[] points, int faceWidth, int faceHeight, int width, int height,
                           float[] projection, int scaleX, int scaleY, Object filter,
                           RenderParams params, FrameRenderer renderer, boolean flipX,
                           boolean flipY, boolean record) {
    }

    /** Encoder pass of the face effect over the points (GL stand-in). */
    public void drawPoints(PointF[] points, int faceWidth, int faceHeight, int width, int height,
                           float[] projection, int scaleX, int scaleY, Object filter,
                           RenderParams params, FrameRenderer renderer, boolean flipX,
                           boolean flipY, boolean beauty) {
    }

    public void release() {
        synchronized (lock) {
            facePoints.clear();
        }
        clearEffect();
        enabled = false;
    }

    /**
     * Effect type of a downloaded effect: "Type" of its config (faceu dir + id + "/config");
     * 1 sticker, 2 makeup; -1 when the config is missing or unreadable.
     */
    public static int getType(String materialId) {
        File config = new File(HJDirUtils.getFaceuDir() + materialId + File.separator + "config");
        if (materialId == null || !config.isFile()) {
            return -1;
        }
        try (InputStream in = new FileInputStream(config)) {
            byte[] data = new byte[(int) config.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new JSONObject(new String(data, 0, n, "UTF-8")).optInt("Type", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getEffectType(String materialId) {
        return getType(materialId);
    }

    /** Face detection over a YUV frame; native in the face SDK, so this stand-in finds no face. */
    public static class FaceDetector {
        public QhFaceInfo detect(byte[] yuv, int width, int height) {
            return null;
        }
    }
}
