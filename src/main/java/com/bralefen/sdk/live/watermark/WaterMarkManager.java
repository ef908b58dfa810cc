/*
 * Keeps one process-wide watermark (enabled flag, bitmap and position) and applies it in two ways.
 * In software-encoder mode, updateWaterMark pushes a copy of it to the recorder, and draw renders
 * it with OpenGL ES onto the current frame. Updates set a dirty flag under a lock. draw takes a
 * private copy of the bitmap only when it sees that flag, so once the copy is made, later changes
 * to the caller's bitmap do not affect rendering. The recorder is held weakly so this singleton
 * does not keep it alive.
 */
package com.bralefen.sdk.live.watermark;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.bralefen.sdk.live.LiveConfig;
import com.bralefen.sdk.live.effect.FrameRenderer;
import com.bralefen.sdk.live.effect.RenderParams;
import com.qihoo.livecloud.LiveCloudRecorder;

import java.lang.ref.WeakReference;

public class WaterMarkManager {

    private static WaterMarkManager instance;
    /**
     * Guards the enabled flag, pending bitmap, coordinates, dirty flag and cache refresh against
     * concurrent updates and draws.
     */
    private final Object lock = new Object();
    private boolean enabled;
    private boolean dirty;
    private Bitmap bitmap;
    private Bitmap cachedBitmap;
    private int bitmapX;
    private int bitmapY;
    private int cachedX;
    private int cachedY;
    private WeakReference<LiveCloudRecorder> recorderRef;

    private WaterMarkManager() {
        // empty
    }

    /**
     * Creates the single instance lazily, and synchronizing on the class stops concurrent first
     * calls from making two instances.
     */
    synchronized public static WaterMarkManager getInstance() {
        if (instance == null) {
            instance = new WaterMarkManager();
        }
        return instance;
    }

    public void setRecorder(LiveCloudRecorder recorder) {
        if (recorder != null) {
            // Passing null clears the existing weak reference instead of replacing it.
            recorderRef = new WeakReference<>(recorder);
        } else if (recorderRef != null) {
            recorderRef.clear();
        }
    }

    public boolean isEnabled() {
        synchronized (lock) {
            return enabled;
        }
    }

    public void updateWaterMark(boolean enabled, Bitmap bitmap, int x, int y) {
        synchronized (lock) {
            this.enabled = enabled;
            this.bitmap = bitmap;
            this.bitmapX = x;
            this.bitmapY = y;
            dirty = true;
        }

        if (!LiveConfig.useHardwareEncoder) {
            // The recorder receives the watermark only while the software encoder is in use and a
            // recorder is still reachable. It gets its own copy, and its marks are removed before
            // the new one is added.
            if (recorderRef != null && recorderRef.get() != null) {
                // update watermarks to the recorder
                Bitmap waterMarkBitmap = null;
                if (enabled && bitmap != null) {
                    waterMarkBitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                }
                recorderRef.get().setWaterMarkState(enabled);
                recorderRef.get().removeAllWaterMark();
                if (enabled) {
                    recorderRef.get().addWaterMark(waterMarkBitmap, x, y, 0);
                }
            }
        }
    }

    public void draw(int displayWidth, int displayHeight, FrameRenderer renderer, RenderParams renderParams,
                     float[] matrix) {

        synchronized (lock) {
            if (!enabled) {
                return;
            }

            if (dirty) {
                dirty = false;

                // A null or recycled bitmap drops the cache, so nothing is drawn until the next
                // update.
                if (bitmap == null || bitmap.isRecycled()) {
                    cachedBitmap = null;
                    return;
                }

                cachedBitmap = bitmap.copy(bitmap.getConfig(), bitmap.isMutable());
                if (cachedBitmap == null) {
                    return;
                }

                cachedX = bitmapX;
                cachedY = bitmapY;
            }
        }

        // The GL work runs outside the lock, so uploads do not block updates. Each call creates,
        // fills and deletes its own texture and needs a current GL context on the calling thread.
        if (cachedBitmap == null) {
            return;
        }

        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        int[] drawTextures = new int[1];

        GLES20.glGenTextures(1, drawTextures, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, drawTextures[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        int textureWidth = cachedBitmap.getWidth();
        int textureHeight = cachedBitmap.getHeight();

        // set the position of Watermark
        float positionX = cachedX + (textureWidth / 2);
        // The position is the watermark's centre, with y measured from the bottom. For example,
        // display height 1280, y 20 and bitmap height 100 give 1280 - 20 - 50 = 1210.
        float positionY = displayHeight - cachedY - (textureHeight / 2);

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, cachedBitmap, 0);

        renderer.setSize(textureWidth, textureHeight);

        renderer.setPosition(positionX, positionY);

        renderer.setTexture(drawTextures[0]);
        renderer.setRotation(0.0F);

        // Reading the GL error flag here clears any error left over from earlier calls before the
        // draw.
        GLES20.glGetError();

        renderer.draw(renderParams, matrix);

        GLES20.glDeleteTextures(1, drawTextures, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

}
