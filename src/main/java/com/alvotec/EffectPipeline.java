/*
 * Renders camera frames with OpenGL to the display and to a main and an optional sub encoder,
 * layering a face effect, an animated gift frame and, on main output only, an overlay and a logo.
 * Each frame, verifyParams resizes the input buffer and scale ratios, prepareInput binds it, and
 * renderFrame draws the display. uploadFrame must precede recordFrame, because it decides
 * combinedMode and fills the cached texture that recordFrame reuses. After requestFlush the main
 * encoder gets the saved last frame under a blur overlay until the overlay finishes, then end of
 * stream is signalled and polled.
 */
package com.alvotec;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.hw.encoder.EncoderHandle;
import com.interf.EncoderCallback;
import com.interf.FaceEffectHandler;
import com.ralrito.log.Logger2;
import com.video.Encoder;
import com.video.Filter;
import com.video.FrameBuffer;
import com.video.Overlay;
import com.video.Pipeline;
import com.video.PipelineConfig;
import com.video.Renderer;

import java.nio.ByteBuffer;

public class EffectPipeline {

    private final static String LOG_TAG = "BaseProcEffectEx";

    /**
     * Sized to the sub encoder output. encodeCached fills it in combinedMode, and encodeDirect
     * reads it back through encTexId.
     */
    private FrameBuffer cacheBuffer = null; // 編碼視訊緩存
    /**
     * Sized to the rotated camera frame. Its bound texture becomes inputTexId, the target of the
     * first drawLayer pass in the display, encodeFrame, encodeCached and closing paths.
     */
    private FrameBuffer frameBuffer = null;
    /**
     * Display-sized buffer that holds the composed closing frame read by the blur overlay.
     */
    private FrameBuffer offscreenBuffer = null;
    private Encoder mainEncoder = null;
    private Encoder subEncoder = null;
    private Renderer textureRenderer = null;
    private Filter effectRenderer = null;

    /**
     * Last camera size and rotation seen by verifyParams. They start at zero, so the first call
     * with a non-zero size counts as a change.
     */
    private int cameraWidth = 0;
    private int cameraHeight = 0;
    private int cameraRotation = 0;

    /**
     * Scratch output of calcScale, read back at once by updateScale through the getters.
     */
    private float scaleX = 0;
    private float scaleY = 0;

    /**
     * Ratio pairs passed to drawLayer, one for the display and one for the encoders. Both stay 1
     * until verifyParams first detects a change.
     */
    private float disRatioX = 1;
    private float disRatioY = 1;
    private float encRatioX = 1;
    private float encRatioY = 1;
    /**
     * Frame counter handed to the face handler. verifyParams increments it first thing, so
     * starting at -1 makes the first frame 0.
     */
    private long frameTime = -1;

    /**
     * Encoder selectors. Any value other than MODE_MAIN or MODE_SUB, such as MODE_OFF, selects no
     * encoder.
     */
    public final static int MODE_OFF = 0;
    public final static int MODE_MAIN = 1;
    public final static int MODE_SUB = 2;

    /**
     * inputTexId is the bound input texture, lastTexId the offscreen texture built for the closing
     * frame, and encTexId the cache texture shared by the sub and main encode of one combined
     * frame.
     */
    private int inputTexId = 0;
    private int lastTexId = 0;
    private int encTexId = 0;
    private Overlay blurFilter = null;
    private Pipeline renderContext = null;

    private FaceEffectHandler faceuHandler = null;

    /**
     * Starts false and only gates the per-stage timing logs.
     */
    private boolean timingEnabled = false;

    /**
     * Routes the timestamp to the chosen encoder. An unknown mode or an encoder that was never
     * started is silently ignored.
     */
    public void setTimestamp(int mode, long timestamp) {
        Encoder t = null;
        if (mode == MODE_MAIN) {
            t = mainEncoder;
        } else if (mode == MODE_SUB) {
            t = subEncoder;
        }
        if (t != null) {
            t.setTimestamp(timestamp);
        }
    }

    /**
     * Runs once per frame before drawing. A change in camera size or rotation rebuilds frameBuffer
     * in the rotated orientation and recomputes both ratio pairs. Example: 1280x720 at rotation 90
     * builds a 720x1280 buffer. It returns 0 whatever the buffer init returns.
     */
    public int verifyParams(int displayWidth, int displayHeight, int encWidth, int encHeight, int cameraWidth, int cameraHeight, int rotation) {
        boolean updated = false;

        boolean sizeChanged = this.cameraWidth != cameraWidth || this.cameraHeight != cameraHeight;
        // Includes size changes, so both blocks below run together on either kind of change.
        boolean rotationChanged = sizeChanged || this.cameraRotation != rotation;
        frameTime++;

        if (rotationChanged) {
            int w = cameraWidth;
            int h = cameraHeight;
            if (rotation == 90 || rotation == 270) {
                w = cameraHeight;
                h = cameraWidth;
            }
            recreateFrameBuffer(w, h);
            updated = true;
            Logger2.info(LOG_TAG, "20161010 verify_param restartFb, cameraW " + cameraWidth + " cameraH " + cameraHeight);
        }

        if (rotationChanged) {
            // calScale
            updateScale(displayWidth, displayHeight, encWidth, encHeight, cameraWidth, cameraHeight, rotation);
            cameraRotation = rotation;
            updated = true;
        }

        if (updated) {
            // recreateFrameBuffer stored the rotated size in these fields. Writing the unrotated
            // size back keeps the next comparison against the raw camera size.
            this.cameraWidth = cameraWidth;
            this.cameraHeight = cameraHeight;
        }

        return 0;
    }

    /*====================================
     * getters
     *===================================*/
    public int getWidth() {
        // Size of the rotated input buffer. It exists only after verifyParams has created it.
        return frameBuffer.getWidth();
    }

    public int getHeight() {
        return frameBuffer.getHeight();
    }

    /**
     * Runs calcScale twice with the same camera geometry, once against the display and once
     * against the encoder size. Each result must be copied out before the next call overwrites
     * scaleX and scaleY.
     */
    private void updateScale(int displayWidth, int displayHeight, int encWidth, int encHeight, int cameraWidth, int cameraHeight, int rotation) {
        calcScale(displayWidth, displayHeight, cameraWidth, cameraHeight, rotation);
        disRatioX = getScaleX();
        disRatioY = getScaleY();


        calcScale(encWidth, encHeight, cameraWidth, cameraHeight, rotation);
        encRatioX = getScaleX();
        encRatioY = getScaleY();

        Logger2.info(LOG_TAG, "20161010 set scale disw " + displayWidth + " dish " + displayHeight + " encw " + encWidth + " ench " + encHeight);
        Logger2.info(LOG_TAG, "20161010 set scale cameraw " + cameraWidth + " camerah " + cameraHeight + " rotate " + rotation);
        Logger2.info(LOG_TAG, "20161010 set scale disx_ratio " + disRatioX + " dis_y_ratio " + disRatioY + " enc_x_ratio " + encRatioX + " enc_y_ratio " + encRatioY);
    }

    private float getScaleX() {
        return scaleX;
    }

    private float getScaleY() {
        return scaleY;
    }

    /**
     * Swaps camera width and height for 90 and 270 degrees. It keeps at 1 the axis on which the
     * target is relatively longer and stretches the other so the source aspect is kept. Example:
     * camera 1280x720 at 90 gives source 720x1280, ratio 0.5625. A 720x720 target has ratio 1, so
     * viewHeight = 720/0.5625 = 1280 and the ratios are 1 and about 1.78. A 1080x1920 target
     * matches the source ratio, so both stay 1. Results go to the fields; the return value is
     * always 0.
     */
    private int calcScale(int desiredWidth, int desiredHeight, int cameraWidth, int cameraHeight, int rotation) {
        int sourceWidth = 0;
        int sourceHeight = 0;
        switch (rotation) {
            case 0:
                sourceWidth = cameraWidth;
                sourceHeight = cameraHeight;
                break;

            case 90:
            case 270:
                sourceWidth = cameraHeight;
                sourceHeight = cameraWidth;
                break;

            case 180:
                sourceWidth = cameraWidth;
                sourceHeight = cameraHeight;
                break;
        }
        double soureRatio = sourceWidth * 1.0 / sourceHeight;
        double surfaceRatio = desiredWidth * 1.0 / desiredHeight;
        int viewWidth = desiredWidth;
        int viewHeight = desiredHeight;
        if (surfaceRatio < soureRatio) {
            viewWidth = (int) (desiredHeight * soureRatio);
        } else {
            viewHeight = (int) (desiredWidth / soureRatio);
        }
        this.scaleX = viewWidth * 1.0f / desiredWidth;
        this.scaleY = viewHeight * 1.0f / desiredHeight;
        return 0;
    }

    /*======================================
     * sdk api
     *=====================================*/
    public int applyTagParam(String param) {
        // These forwards to renderContext need initPipeline first. getRenderState alone tolerates
        // a missing context and returns -1.
        return renderContext.applyTag(param);
    }

    public long applyTimeParams(long effectDuration, long maxDuration) {
        return renderContext.applyTime(effectDuration, maxDuration);
    }

    public int getRenderState() {
        int state = -1;
        if (renderContext != null) {
            state = renderContext.getState();
        }
        return state;
    }

    public int applyConfig(PipelineConfig config) {
        return renderContext.applyConfig(config);
    }

    /**
     * recreate frame buffer when layout changed
     */
    private int recreateFrameBuffer(int cameraWidth, int cameraHeight) {
        int succ = 0;
        // Rebuilds only when there is no buffer or its size differs, releasing the old one first.
        // An unchanged size returns 0 and keeps the existing buffer.
        if (frameBuffer == null || frameBuffer.getWidth() != cameraWidth || frameBuffer.getHeight() != cameraHeight) {
            if (frameBuffer != null) {
                frameBuffer.release();
                frameBuffer = null;
            }

            // These fields hold the rotated size only until verifyParams writes back the unrotated
            // one.
            this.cameraWidth = cameraWidth;
            this.cameraHeight = cameraHeight;

            frameBuffer = new FrameBuffer();
            if (frameBuffer == null) {
                return -1;
            }
            Logger2.info(LOG_TAG, "20161011 update frame buffer w " + this.cameraWidth + " h " + this.cameraHeight + " hash " + frameBuffer.hashCode());
            succ = frameBuffer.init(1, this.cameraWidth, this.cameraHeight);
        }
        return succ;
    }


    /*=====================================
     * opengl api
     *===================================*/
    public int initPipeline(int displayWidth, int displayHeight, int encWidth, int encHeight) {
        // Creates the blur overlay, offscreen buffer, effect and texture renderers and the gift
        // pipeline in that order, returning the first negative init result. Objects created before
        // a failure stay assigned, and release frees them. The overlay is constructed with the
        // encoder size but initialised with the display size, and the offscreen buffer takes the
        // display size.
        int succ = 0;
        {
            blurFilter = new Overlay(encWidth, encHeight); // mBlurSize 結尾錄製模糊框大小
            if (blurFilter == null) {
                return -1;
            }

            succ = blurFilter.init(displayWidth, displayHeight);
            if (succ < 0) {
                return succ;
            }

            offscreenBuffer = new FrameBuffer();
            if (offscreenBuffer == null) {
                return -1;
            }
            succ = offscreenBuffer.init(1, displayWidth, displayHeight);
            if (succ < 0) {
                return succ;
            }
            effectRenderer = new Filter();
            if (effectRenderer == null) {
                return -1;
            }
            succ = effectRenderer.init(1);
            if (succ < 0) {
                return succ;
            }

            textureRenderer = new Renderer();
            if (textureRenderer == null) {
                return -1;
            }
            succ = textureRenderer.init(1);
            if (succ < 0) {
                return succ;
            }

            renderContext = new Pipeline();
            if (renderContext == null) {
                return -1;
            }

            return renderContext.init();
        }
    }

    public int prepareInput(SurfaceTexture st, boolean bUpdateTex) {
        // Needs the buffer created by verifyParams. The viewport is set to its size before
        // binding, so the next drawLayer passes render into the bound buffer.
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());

        inputTexId = frameBuffer.bind(0);
        if (inputTexId < 0) {
            return -1;
        }
        return 0;
    }

    public void resetTimestamp() {
        // The next verifyParams brings the counter back to 0.
        frameTime = -1;
    }

    public int refreshInputTexture() {
        // Rebinds the input buffer and refreshes inputTexId without touching the viewport.
        inputTexId = frameBuffer.bind(0);
        if (inputTexId < 0) {
            return -1;
        }
        return 0;
    }

    public int releaseFrameBuffer() {
        frameBuffer.unbind();
        return 0;
    }

    public int readFrameTexture() {
        // Texture at index 0 of the input buffer, read without binding it.
        return frameBuffer.getTexture(0);
    }

    public int setViewport(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        return 0;
    }


    /**
     * **************************************************
     * 直播渲染
     * *************************************************
     */
    public int renderFrame(SurfaceTexture st, boolean bUpdateTex, int texId, int displayWidth, int displayHeight) {
        // Display draw with the display ratios. Unlike renderFrameAfterClear, it does not unbind
        // the input buffer first.
        return renderFrameInternal(st, bUpdateTex, texId, displayWidth, displayHeight);

    }

    /**
     * **************************************************
     * 退场渲染
     * *************************************************
     */
    public int renderFrameAfterClear(SurfaceTexture st, boolean bUpdateTex, int texId, int displayWidth, int displayHeight) {
        // Unbinds the input buffer, then runs the same display draw as renderFrame.
        frameBuffer.unbind();
        return renderFrameInternal(st, bUpdateTex, texId, displayWidth, displayHeight);
    }

    /*
        更新贴纸和logo
     */

    private int overlayX = 0;
    /**
     * Gift overlay and its position, placed against the main encoder size. It is drawn only on
     * main encoder output and on the closing frame, never on the display or sub stream.
     */
    private int overlayY = 0;
    private Bitmap overlayBitmap = null;

    public int setOverlay(int x, int y, Bitmap overlayBitmap) {
        overlayX = x;
        overlayY = y;
        // Only the reference is stored. Passing null stops drawing from the next frame.
        this.overlayBitmap = overlayBitmap;
        return 0;
    }

    private int blurX = 0;
    /**
     * Bitmap and origin for the blur overlay, used only by drawLastFrame.
     */
    private int blurY = 0;
    private Bitmap blurBitmap = null;

    public int setBlurOverlay(int x, int y, Bitmap blurBitmap) {
        blurX = x;
        blurY = y;
        this.blurBitmap = blurBitmap;
        return 0;
    }

    public void setFaceuHandler(FaceEffectHandler handler) {
        // A non-null handler runs after the first scaling pass in the display, encodeFrame,
        // encodeCached and closing paths. A negative result aborts that frame.
        faceuHandler = handler;
    }

    private int logoX = 0;
    /**
     * Logo and its position, drawn after the overlay on the same outputs.
     */
    private int logoY = 0;
    private Bitmap logoBitmap = null;

    public int setLogo(int x, int y, Bitmap logoBitmap) {
        logoX = x;
        logoY = y;
        this.logoBitmap = logoBitmap;
        return 0;
    }

    /* 渲染外部纹理到目标纹理 */
    private int drawLayer(SurfaceTexture st, boolean bUpdateTex, int target, int width, int height, float xRatio, float yRatio) {
        int succ = 0;

        // Callers pass either the display size with the display ratios or the encoder size with
        // the encoder ratios. drawWithUpdate is chosen only when bUpdateTex is set.
        GLES20.glViewport(0, 0, width, height);
        if (bUpdateTex) {
            succ = effectRenderer.drawWithUpdate(st, 1, target, false, xRatio, yRatio); // 渲染帧缓存纹理到输出纹理
        } else {
            succ = effectRenderer.draw(st, 1, target, false, xRatio, yRatio); // 渲染帧缓存纹理到输出纹理
        }

        return succ;
    }

    /*
     * push进最后一帧
     */
    private int encodeLastFrame(SurfaceTexture st, boolean bUpdateTex, int dst) {
        // Once the encoder has reported end of stream, nothing more is pushed.
        if (m_encode_eof) {
            return 0;
        }
        int succ = drawLastFrame(st, dst, bUpdateTex);
        // drawLastFrame returns 0 only when a frame should be encoded. Its results 1 and 3 skip
        // the encode.
        if (succ == 0) {
            // Each closing frame advances a fixed 66000000 from the previous timestamp, continuing
            // from the last real main frame. For example, 1000000000 gives 1066000000, then
            // 1132000000.
            long new_timestamp = getLastTimestamp() + 66000000;
            setLastTimestamp(new_timestamp);
            succ = mainEncoder.encode(new_timestamp);
        }
        return succ;
    }

    /**
     * 帧编码
     */
    private int encodeFrame(Encoder pEncoder, int flag, SurfaceTexture st, boolean bUpdateTex, int dstTexture) {
        int succ = 0;
        // A missing encoder is skipped with 0, so a sub encoder that was never started costs
        // nothing.
        if (pEncoder == null) {
            Logger2.info(LOG_TAG, "enc h264 encode is null, direct return");
            return 0;
        }
        // While flushing, the main encoder receives only closing frames.
        if (flag == MODE_MAIN && m_flush) {
            succ = encodeLastFrame(st, bUpdateTex, dstTexture); // 推入结尾一帧
            return succ;
        }

        int nWidth = pEncoder.getWidth();
        int nHeight = pEncoder.getHeight();

        // The pass order is: scale the input at encoder size, face effect, gift frame, then
        // overlay and logo on main only. Any negative result returns before encode, so an
        // incomplete frame is never submitted.
        long ts = pEncoder.nextTimestamp();
        succ = pEncoder.begin();
        if (succ < 0) {
            return succ;
        }

        long t0 = 0, t1 = 0, t2 = 0, t3 = 0;

        if (timingEnabled) {
            t0 = System.currentTimeMillis();
        }
        succ = drawLayer(st, bUpdateTex, inputTexId, nWidth, nHeight, encRatioX, encRatioY);
        if (succ < 0) {
            return succ;
        }

        if (timingEnabled) {
            t1 = System.currentTimeMillis();
        }

        // 调用fu
        if (faceuHandler != null) {
            succ = faceuHandler.process(nWidth, nHeight, dstTexture, bUpdateTex, frameTime);
            if (succ < 0) {
                // 说原始帧都没有处理完毕
                Logger2.error(LOG_TAG, "faceu err");
                return succ;
            }
        }

        succ = drawToScreen(st, nWidth, nHeight, dstTexture, bUpdateTex);
        if (succ < 0) {
            return succ;
        }

        if (timingEnabled) {
            t2 = System.currentTimeMillis();
        }

        if (flag == MODE_MAIN) {
            //礼物
            if (overlayBitmap != null) {
                textureRenderer.setPosition(overlayX, overlayY, overlayBitmap.getWidth(), overlayBitmap.getHeight(), pEncoder.getWidth(), pEncoder.getHeight());
                succ = textureRenderer.drawBitmap(st, dstTexture, bUpdateTex, 1, overlayBitmap, null);
                if (succ < 0) {
                    return succ;
                }
            }

            // logo
            if (logoBitmap != null) {
                textureRenderer.setPosition(logoX, logoY, logoBitmap.getWidth(), logoBitmap.getHeight(), pEncoder.getWidth(), pEncoder.getHeight());
                succ = textureRenderer.drawBitmap(st, dstTexture, bUpdateTex, 1, logoBitmap, null);
                if (succ < 0) {
                    return succ;
                }
            }
        }

        if (timingEnabled) {
            t3 = System.currentTimeMillis();

            Logger2.info(LOG_TAG, "20161009 encode copy<720p->360x640> " + (t1 - t0) + " gift<360x640> " + (t2 - t1) + " logo " + (t3 - t2) + " total " + (t3 - t0));
        }

        // Each real main frame saves its timestamp and texture. The closing sequence builds its
        // frames from them.
        if (flag == MODE_MAIN) {
            Logger2.info(LOG_TAG, "20161108 save === texture " + st.hashCode());
            setLastTimestamp(ts);
            setLastTexture(st);
        }
        succ = pEncoder.encode(ts);
        return succ;
    }

    /**
     * Keeps one cache buffer matching the encoder size. It is created on first use, reused while
     * the size matches, and released and rebuilt when the size differs.
     */
    private int createEncodeBuffer(int width, int height) {
        int succ = 0;
        if (cacheBuffer != null && (cacheBuffer.getWidth() != width || cacheBuffer.getHeight() != height)) {
            cacheBuffer.release();
            cacheBuffer = null;
        }
        if (cacheBuffer == null) {
            cacheBuffer = new FrameBuffer();
            if (cacheBuffer == null) {
                return -1;
            }
            Logger2.info(LOG_TAG, "20161011 create_com_framebuf frame buffer" + cacheBuffer.hashCode());
            succ = cacheBuffer.init(1, width, height);
        }
        return succ;
    }

    /**
     * First half of combined mode. The frame is composed once into the cache buffer at the sub
     * encoder size, with face effect and gift frame, and then drawn from encTexId into the sub
     * encoder. encTexId keeps that texture, so encodeDirect reuses the same composition for the
     * main encoder in this frame.
     */
    private int encodeCached(Encoder encoder, SurfaceTexture st, boolean bUpdateTex, int dstTexture) {
        int targetWidth = encoder.getWidth();
        int targetHeight = encoder.getHeight();

        int succ = createEncodeBuffer(targetWidth, targetHeight);
        if (succ < 0) {
            return succ;
        }

        encTexId = cacheBuffer.bind(0);
        if (encTexId < 0) {
            return -1;
        }

        // 先渲染到临时纹理
        succ = drawLayer(st, bUpdateTex, inputTexId, targetWidth, targetHeight, encRatioX, encRatioY);
        if (succ < 0) {
            return succ;
        }

        // 调用fu
        if (faceuHandler != null) {
            succ = faceuHandler.process(targetWidth, targetHeight, dstTexture, bUpdateTex, frameTime);
            if (succ < 0) {
                // 说原始帧都没有处理完毕
                Logger2.error(LOG_TAG, "faceu err");
                return succ;
            }
        }

        // 贴帧到屏幕显示
        succ = drawToScreen(st, targetWidth, targetHeight, dstTexture, bUpdateTex);
        if (succ < 0) {
            return succ;
        }

        // Unbound before the encoder pass, so the cached texture is read as the source rather than
        // rendered into.
        cacheBuffer.unbind();

        long ts = encoder.nextTimestamp(); // 取下一帧时间戳
        succ = encoder.begin();
        if (succ < 0) {
            return succ;
        }

        // 缩放，渲染两次
        succ = drawLayer(st, false, encTexId, targetWidth, targetHeight, encRatioX, encRatioY);
        if (succ < 0) {
            return succ;
        }

        succ = encoder.encode(ts);
        return succ;
    }


    /**
     * Main-encoder half of combined mode. It composes nothing new: it scales encTexId, filled by
     * encodeCached this frame, into the main encoder, adds overlay and logo, and saves the last
     * timestamp and texture.
     */
    private int encodeDirect(Encoder encoder, SurfaceTexture st, boolean bUpdateTex, int dstTexture) {

        int targetWidth = encoder.getWidth();
        int targetHeight = encoder.getHeight();

        long ts = encoder.nextTimestamp(); // 取下一帧时间戳
        int succ = encoder.begin();
        if (succ < 0) {
            return succ;
        }

        // 缩放渲染到编码器
        succ = drawLayer(st, false, encTexId, targetWidth, targetHeight, encRatioX, encRatioY);
        if (succ < 0) {
            return succ;
        }

        //礼物
        if (overlayBitmap != null) {
            textureRenderer.setPosition(overlayX, overlayY, overlayBitmap.getWidth(), overlayBitmap.getHeight(), encoder.getWidth(), encoder.getHeight());
            succ = textureRenderer.drawBitmap(st, dstTexture, bUpdateTex, 1, overlayBitmap, null);
            if (succ < 0) {
                return succ;
            }
        }

        // logo
        if (logoBitmap != null) {
            textureRenderer.setPosition(logoX, logoY, logoBitmap.getWidth(), logoBitmap.getHeight(), encoder.getWidth(), encoder.getHeight());
            succ = textureRenderer.drawBitmap(st, dstTexture, bUpdateTex, 1, logoBitmap, null);
            if (succ < 0) {
                return succ;
            }
        }

        Logger2.info(LOG_TAG, "20161108 save === texture " + st.hashCode());
        setLastTimestamp(ts);
        setLastTexture(st);
        succ = encoder.encode(ts);
        return succ;
    }

    /**
     * Decides combinedMode for the frame: combined only when both encoders exist and no flush is
     * pending. Otherwise encodeFrame runs in MODE_SUB and returns 0 when there is no sub encoder.
     * It must run before recordFrame.
     */
    public int uploadFrame(SurfaceTexture st, boolean bUpdateTex, int dstTexture) {
        int ret = 0;

        combinedMode = false;
        if (subEncoder != null && mainEncoder != null) {
            if (!m_flush) // 如果已经开始结尾，则不合并
            {
                combinedMode = true;
            }
        }

        if (combinedMode) {
            Logger2.info(LOG_TAG, "20161115 upload h264_combine_upload");
            ret = encodeCached(subEncoder, st, bUpdateTex, dstTexture);
            if (ret < 0) {
                return ret;
            }

        } else {
            Logger2.info(LOG_TAG, "20161115 upload h264_detail_enc");
            ret = encodeFrame(subEncoder, MODE_SUB, st, bUpdateTex, dstTexture);
            if (ret < 0) {
                return ret;
            }
        }
        return ret;
    }

    /**
     * Follows combinedMode as left by the latest uploadFrame. Without that call it keeps the
     * previous frame's decision, initially false.
     */
    public int recordFrame(SurfaceTexture st, boolean bUpdateTex, int dstTexture) {
        int ret = 0;

        if (combinedMode) {
            Logger2.info(LOG_TAG, "20161115 encode h264_combine_record");
            ret = encodeDirect(mainEncoder, st, bUpdateTex, dstTexture);
            if (ret < 0) {
                return ret;
            }

        } else {
            Logger2.info(LOG_TAG, "20161115 encode h264_detail_enc");
            ret = encodeFrame(mainEncoder, MODE_MAIN, st, bUpdateTex, dstTexture);
            if (ret < 0) {
                return ret;
            }
        }

        return ret;
    }

    /**
     * Returns -1 for an unknown mode or an encoder that was never started, otherwise the encoder's
     * own result.
     */
    public int adjustBitrate(int mode, int bitrate) {
        int ret = 0;
        Encoder enc = null;
        if (mode == MODE_MAIN) {
            enc = mainEncoder;
        } else if (mode == MODE_SUB) {
            enc = subEncoder;
        }

        Logger2.info(LOG_TAG, "adjust bitrate encode flag " + mode + " targetBitrate " + bitrate);
        if (enc == null) {
            ret = -1;
            Logger2.error(LOG_TAG, "adjust bitrate encode null i_nFlag " + mode);
            return ret;
        }

        return enc.setBitrate(bitrate);
    }

    /**
     * Returns null for an unknown mode or an encoder that was never started, otherwise that
     * encoder's extra data.
     */
    public ByteBuffer getVideoExtra(int mode) {
        ByteBuffer buffer = null;
        Encoder enc = null;

        Logger2.info(LOG_TAG, "get_vid_extra flag " + mode);

        if (mode == MODE_MAIN) {
            enc = mainEncoder;
        } else if (mode == MODE_SUB) {
            enc = subEncoder;
        }

        if (enc == null) {
            Logger2.error(LOG_TAG, "adjust bitrate encode null i_nFlag " + mode);
            return buffer;
        }

        return enc.getExtraData();
    }

    private long lastTimestamp = 0;
    private SurfaceTexture lastTexture = null;

    /**
     * Closing-sequence flags, all cleared by resetState. m_flush is set by requestFlush,
     * m_offscr_draw once the closing frame is composed, m_last_drop once the blur finishes and end
     * of stream is signalled, and m_encode_eof once the encoder reports it.
     */
    private boolean m_flush = false;
    private boolean m_last_drop = false;
    private boolean m_encode_eof = false;
    private boolean m_offscr_draw = false;
    private boolean combinedMode = false;

    private void setLastTimestamp(long ts) {
        lastTimestamp = ts;
    }

    private void setLastTexture(SurfaceTexture st) {
        lastTexture = st;
    }

    private long getLastTimestamp() {
        return lastTimestamp;
    }

    private SurfaceTexture getLastTexture() {
        return lastTexture;
    }

    /**
     * 预处理最后一帧
     */
    private int renderLastFrame(SurfaceTexture st, int dstTexture, boolean bUpdateTex) {
        // Composes the closing frame once per flush, like a main encodeFrame at encoder size with
        // the encoder ratios. After success, m_offscr_draw makes later calls return 0 at once. An
        // early failure leaves it unset, so the next frame retries.
        if (m_offscr_draw) {
            // return done
            return 0;
        }

        int succ = 0;
        int nWidth = mainEncoder.getWidth();
        int nHeight = mainEncoder.getHeight();
        int src_cfd = inputTexId;

        int off_fd = offscreenBuffer.bind(0);
        if (off_fd < 0) {
            return -1;
        }
        // The offscreen texture becomes the blur overlay source in drawLastFrame.
        lastTexId = off_fd;

        succ = drawLayer(st, bUpdateTex, src_cfd, nWidth, nHeight, encRatioX, encRatioY); // 源到输出缓存
        if (succ < 0) {
            return succ;
        }

        // 调用fu
        if (faceuHandler != null) {
            succ = faceuHandler.process(nWidth, nHeight, dstTexture, bUpdateTex, frameTime);
            if (succ < 0) {
                // 说原始帧都没有处理完毕
                Logger2.error(LOG_TAG, "faceu err");
                return succ;
            }
        }

        // 贴帧到屏幕显示
        succ = drawToScreen(st, nWidth, nHeight, dstTexture, bUpdateTex);
        if (succ < 0) {
            return succ;
        }

        //礼物
        if (overlayBitmap != null) {
            textureRenderer.setPosition(overlayX, overlayY, overlayBitmap.getWidth(), overlayBitmap.getHeight(), nWidth, nHeight);
            succ = textureRenderer.drawBitmap(st, dstTexture, bUpdateTex, 1, overlayBitmap, null);
            if (succ < 0) {
                return succ;
            }
        }

        // logo
        if (logoBitmap != null) {
            textureRenderer.setPosition(logoX, logoY, logoBitmap.getWidth(), logoBitmap.getHeight(), nWidth, nHeight);
            succ = textureRenderer.drawBitmap(st, dstTexture, bUpdateTex, 1, logoBitmap, null);
            if (succ < 0) {
                return succ;
            }
        }


        offscreenBuffer.unbind();
        m_offscr_draw = true;
        return succ;
    }

    public int requestFlush() {
        m_flush = true;
        return 0;
    }

    /**
     * 准备最后一帧
     */
    private int drawLastFrame(SurfaceTexture st, int dstTexture, boolean bUpdateTex) {
        // Returns 0 when a closing frame should be encoded and negative on failure. After end of
        // stream is signalled it returns 3 until the encoder reports it, and then 1.
        int succ = 0;
        if (mainEncoder == null) {
            Logger2.info(LOG_TAG, "enc h264 encode draw_last is null, direct return");
            return 0;
        }
        // After end of stream is signalled nothing is drawn; only the encoder status is polled.
        if (m_last_drop) {
            boolean stat = mainEncoder.isEos();
            if (stat) {
                Logger2.info(LOG_TAG, "effect encode eof!!!");
                m_encode_eof = true;
                return 1;
            } else {
                return 3;
            }
        }
        // A null texture falls back to the one saved by the last real main frame.
        if (st == null) {
            st = getLastTexture();
        }
        Logger2.info(LOG_TAG, "20161108 draw_last enter=== texture " + st.hashCode());

        succ = mainEncoder.begin();
        if (succ < 0) {
            return succ;
        }

        // 准备最后一帧需要渲染的纹理
        succ = renderLastFrame(st, dstTexture, bUpdateTex);
        if (succ < 0) {
            // renderLastFrame returns before its own unbind on failure, so the offscreen buffer is
            // unbound here.
            offscreenBuffer.unbind();
            Logger2.info(LOG_TAG, "make last tex err");
            return succ;
        }

        // 设置源纹理和目标纹理
        blurFilter.setPosition(blurX, blurY); // 模糊框原点位置
        succ = blurFilter.draw(st, lastTexId, dstTexture, bUpdateTex, 1, blurBitmap);
        // A result of 1 from the blur overlay ends the sequence. End of stream is signalled and 0
        // is returned, so this last blurred frame is still encoded.
        if (succ == 1) {
            Logger2.info(LOG_TAG, "20161008 blure fade end, wait join the encode h.264");
            mainEncoder.signalEndOfStream();
            m_last_drop = true;
            return 0;
        }
        return succ;
    }


    /**
     * Clears the closing flags and the blur overlay state, so the next encode session starts with
     * live frames.
     */
    private int resetState() {
        m_flush = false;
        m_last_drop = false;
        m_encode_eof = false;
        m_offscr_draw = false;

        if (blurFilter != null) {
            blurFilter.reset();
        }

        return 0;
    }

    /**
     * Stops and drops the main encoder and clears the closing state. combinedMode turns false at
     * the next uploadFrame.
     */
    public int stopEncode() {
        if (mainEncoder != null) {
            mainEncoder.stop();
            mainEncoder = null;
        }

        resetState();

        return 0;
    }

    /**
     * Stops any running main encoder and clears the closing state before starting a new one. It
     * returns the encoder's start result.
     */
    public int startEncode(EncoderHandle eh, EncoderCallback cb, int quality, int outWidth, int outHeight, int vbitrate, int abitrate) {
        if (mainEncoder != null) {
            mainEncoder.stop();
            mainEncoder = null;
        }

        resetState();

        mainEncoder = new Encoder();
        if (mainEncoder == null) {
            return -1;
        }
        return mainEncoder.start(eh, cb, quality, outWidth, outHeight, vbitrate, abitrate);
    }

    public int stopSubEncode() {
        if (subEncoder != null) {
            subEncoder.stop();
            subEncoder = null;
        }

        return 0;
    }

    /**
     * Replaces any running sub encoder. Unlike startEncode, it leaves the closing flags untouched.
     */
    public int startSubEncode(EncoderHandle eh, EncoderCallback ch, int quality, int outWidth, int outHeight, int vbitrate, int abitrate) {
        if (subEncoder != null) {
            subEncoder.stop();
            subEncoder = null;
        }

        subEncoder = new Encoder();
        if (subEncoder == null) {
            return -1;
        }

        return subEncoder.start(eh, ch, quality, outWidth, outHeight, vbitrate, abitrate);
    }

    /**
     * Frees renderers, encoders, buffers, the overlay and the gift pipeline, nulling each. Zeroing
     * the camera size makes the next verifyParams rebuild the input buffer, and initPipeline must
     * run again before drawing.
     */
    public int release() {
        if (effectRenderer != null) {
            effectRenderer.release();
            effectRenderer = null;
        }

        if (textureRenderer != null) {
            textureRenderer.release();
            textureRenderer = null;
        }

        stopEncode();
        stopSubEncode();

        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
            cameraWidth = 0;
            cameraHeight = 0;
        }

        if (offscreenBuffer != null) {
            offscreenBuffer.release();
            offscreenBuffer = null;
        }

        if (cacheBuffer != null) {
            cacheBuffer.release();
            cacheBuffer = null;
        }

        if (blurFilter != null) {
            blurFilter.release();
            blurFilter = null;
        }

        if (renderContext != null) {
            renderContext.release();
            renderContext = null;
        }
        return 0;
    }

    /**
     * 直播
     */
    private int renderFrameInternal(SurfaceTexture st, boolean bUpdateTex, int dstTexture, int displayWidth, int displayHeight) {

        // Display path: scales the input with the display ratios, runs the face handler, then
        // draws the current gift frame. No overlay or logo reaches the display. The scaling pass
        // and the face handler get false for the update flag, while drawToScreen gets the caller's
        // value.
        long t0 = 0, t1 = 0, t2 = 0;

        if (timingEnabled) {
            t0 = System.currentTimeMillis();
        }

        int succ = 0;
        succ = drawLayer(st, false, inputTexId, displayWidth, displayHeight, disRatioX, disRatioY);
        if (succ < 0) {
            return succ;
        }

        if (timingEnabled) {
            t1 = System.currentTimeMillis();
        }

        // 调用fu
        if (faceuHandler != null) {
            succ = faceuHandler.process(displayWidth, displayHeight, dstTexture, false, frameTime);
            if (succ < 0) {
                // 说原始帧都没有处理完毕
                Logger2.error(LOG_TAG, "faceu err");
                return succ;
            }
        }

        // 贴帧到屏幕显示
        succ = drawToScreen(st, displayWidth, displayHeight, dstTexture, bUpdateTex);
        if (succ < 0) {
            return succ;
        }

        if (timingEnabled) {
            t2 = System.currentTimeMillis();

            Logger2.info(LOG_TAG, "20161009 display copy<720p->screen> " + (t1 - t0) + " gift<screen> " + (t2 - t1) + " total " + (t2 - t0));
        }
        return succ;
    }


    /**
     * Draws the gift frame that renderContext returns for the current wall-clock time, if there is
     * one, and returns 0 when there is none. The viewport is as wide as the target and as tall as
     * the frame aspect allows. Example: a 750x1334 frame on a 720-wide target gives 1334*720/750 =
     * 1280 in integer math.
     */
    private int drawToScreen(SurfaceTexture st, int displayWidth, int displayHeight, int dstTexture, boolean bUpdateTex) {
        int succ = 0;
        com.tellevio.anim.frame.GiftFrame frame = renderContext.getFrame(System.currentTimeMillis());
        if (frame != null) {
            double ratio = renderContext.getPositionRatio();
            int frameWidth = renderContext.getFrameWidth();
            int frameHeight = renderContext.getFrameHeight();
            int aspectMode = renderContext.getAlignMode();
            int dstWidth = displayWidth;
            int dstHeight = frameHeight * displayWidth / frameWidth;
            int x = 0;
            int y = 0;
            // GL viewport y counts from the bottom, so mode 0 measures the ratio from the top.
            // With height 1280, dstHeight 640 and ratio 0.1, y = 1280-640-128 = 512. Other modes
            // use ratio*height measured from the bottom.
            if (aspectMode == 0)    // 按距顶部比例定位
            {
                y = (int) (ratio * displayHeight);
                y = displayHeight - dstHeight - y;
            } else // 按距底部比例定位
            {
                y = (int) (ratio * displayHeight);
            }
            GLES20.glViewport(x, y, dstWidth, dstHeight);
            succ = textureRenderer.drawFrame(st, dstTexture, bUpdateTex, 1, "", frame);
        }
        return succ;
    }
}
