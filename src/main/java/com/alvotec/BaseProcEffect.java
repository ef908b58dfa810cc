/*
 * Composes camera frames for the screen preview and for a video encoder using GL render targets.
 * The caller draws into the input frame buffer between bindInputBuffer and an unbind. drawDisplay
 * or unbindAndDrawDisplay then copy that texture to the screen, and beginFrame copies it at
 * encoder size. Each copy crop-fits with ratios from configure and adds the pipeline's gift band,
 * and the encoder copy also gets a logo. After recording, repeated drainEncoder calls encode the
 * last frame under a fade until the encoder ends. initialize must precede drawing, configure must
 * precede binding input, and startEncoder must precede encoding.
 */
package com.alvotec;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.tellevio.anim.model.GiftFrame;
import com.hw.codec.EncodeParams;
import com.interf.EncodeCallback;
import com.render.Encoder;
import com.render.Filter;
import com.render.FrameBuffer;
import com.render.Overlay;
import com.render.Pipeline;
import com.render.PipelineConfig;
import com.render.Renderer;

public class BaseProcEffect {
    private final static String TAG = "BaseProcEffect";
    /**
     * Camera input target, sized to the rotated input dimensions; its texture is the source for
     * every copy pass.
     */
    private FrameBuffer     frameBuffer     = null;     //input frame buffer
    /**
     * Target of the last-frame pass in drainEncoder; its texture feeds the fade overlay.
     */
    private FrameBuffer     scaledBuffer    = null;
    private Encoder         encoder         = null;   //encoder

    private Renderer        renderer        = null;  //frame renderer
    private Filter          filter          = null;   //filter renderer
    /**
     * Texture returned by the latest frameBuffer bind; drawPass reads from it.
     */
    private int             textureId       = 0;
    /**
     * Texture of scaledBuffer holding the composed last frame, set when drainEncoder first renders
     * it.
     */
    private int             lastTextureId   = 0;     //last input frame texture id

    private Overlay         overlay         = null;  //overlay frame renderer
    private Pipeline        pipeline        = null;

    private boolean         debugTiming     = false;

    //scale/ratio variables...
    private int             frameWidth      = 0;
    /**
     * Together with frameWidth above, holds the unrotated input size from the last configure call,
     * which the next call compares against to detect a change.
     */
    private int             frameHeight     = 0;
    private int             rotation        = 0;
    /**
     * Result slots of computeFit, read back right after each call by updateScale.
     */
    private float           scaleX          = 0.0f;
    private float           scaleY          = 0.0f;

    /**
     * Texture scales for the preview and encoder passes; a value above 1 marks the axis on which
     * the fitted image is larger than the target.
     */
    private float           displayRatioX   = 1.0f;
    private float           displayRatioY   = 1.0f;

    private float           encRatioX       = 1.0f;
    private float           encRatioY       = 1.0f;

    private int             logoX           = 0;
    private int             logoY           = 0;
    private Bitmap          logoBitmap      = null;

    private int             fadeX           = 0;
    private int             fadeY           = 0;
    private Bitmap          fadeBitmap      = null;

    //last frame variables...
    private long            lastPtsUs   = 0;
    /**
     * Pts and surface of the most recently encoded frame; each fade step in drainEncoder encodes
     * after it.
     */
    private SurfaceTexture  lastTexture = null;
    /**
     * lastFrameDone keeps drainEncoder from rendering the last frame more than once, and
     * endOfStream is set once the fade has finished and the encoder was signalled; startEncoder
     * clears both.
     */
    private boolean         lastFrameDone   = false;
    private boolean         endOfStream = false;

    /**
     * Only the input size and rotation are compared, so a call that changes just the display or
     * encoder size leaves the ratios as they were.
     */
    public int configure(int dispW, int dispH, int encW, int encH,
                      int inW, int inH, int rotate) {
        boolean       needResetFrameBuffer = (frameWidth != inW || frameHeight != inH || rotation != rotate) ? true : false;
        boolean      needResetScale       = (needResetFrameBuffer==true || (rotation != rotate)) ? true : false;
        boolean       update               = false;

        //update frame buffer if needed...
        if(needResetFrameBuffer) {
            int outW = inW;
            int outH = inH;

            // Quarter turns swap the buffer's sides, so a 1280x720 input at 90 gets a 720x1280
            // buffer.
            if (rotate == 90 || rotate == 270) {
                outW = inH;
                outH = inW;
            }

            updateFrameBuffer(outW, outH);
            com.ralrito.log.Logger2.info(TAG, "20161010 verify_param restartFb, cameraW " + inW + " cameraH " + inH);
            update = true;
        }

        //update scale if needed...
        if (needResetScale) {
            updateScale(dispW, dispH, encW, encH, inW, inH, rotate);
            rotation = rotate;
            update = true;
        }

        // Stores the unrotated size over the rotated one that updateFrameBuffer wrote, so the next
        // comparison is against the raw input.
        if (update) {
            //remember parameters...
            frameWidth  = inW;
            frameHeight = inH;
        }

        return 0;
    }

    /**
     * Valid only after configure has created the frame buffer.
     */
    public int getOutputWidth() {
        return this.frameBuffer.getWidth();
    }
    public int getOutputHeight() {
        return this.frameBuffer.getHeight();
    }

    /**
     * Runs the same fit twice, once per target, because computeFit leaves its result in scaleX and
     * scaleY.
     */
    private void updateScale(int dispW, int dispH, int encW, int encH, int w, int h, int rotate) {
        computeFit(dispW, dispH, w, h, rotate);
        displayRatioX = getScaleX();
        displayRatioY = getScaleY();

        computeFit(encW, encH, w, h, rotate);
        encRatioX = getScaleX();
        encRatioY = getScaleY();

        com.ralrito.log.Logger2.info(TAG, "20161010 set scale disw " + dispW + " dish " + dispH + " encw " + encW + " ench " + encH);
        com.ralrito.log.Logger2.info(TAG, "20161010 set scale cameraw " + w + " camerah " + h + " rotate " + rotate);
        com.ralrito.log.Logger2.info(TAG, "20161010 set scale disx_ratio " + displayRatioX + " dis_y_ratio " + displayRatioY + " enc_x_ratio " + encRatioX + " enc_y_ratio " + encRatioY);
    }

    private float getScaleX() {
        return this.scaleX;
    }
    private float getScaleY() {
        return this.scaleY;
    }

    /**
     * Grows the target rectangle to the input's aspect ratio so that it covers the target. The
     * axis where the input is relatively longer grows past 1 and the other stays 1. Example:
     * target 1080x1920 with input 640x480 at 90 becomes 480x640, and iar 0.75 exceeds dar 0.5625,
     * so nw is 1440, giving scaleX 1.333 and scaleY 1.
     */
    private int computeFit(int dispW, int dispH, int w, int h, int rotate) {
        switch (rotate) {
            case 0:
            case 180:
                break;
            case 90:
            case 270: {
                int nvalue = w;
                w = h;
                h = nvalue;
            }
            break;
            default:
                w = 0;
                h = 0;
                break;
        }

        double iar = (double)w*1.0 / (double)h;
        double dar = (double)dispW*1.0 / (double)dispH;

        int nw = dispW;
        int nh = dispH;
        // When the input is wider than the target, the height is kept and the width widened;
        // otherwise the width is kept and the height grown.
        if (dar < iar) {
            nw = (int)(nh * iar);
        } else {
            nh = (int)(nw / iar);
        }

        this.scaleX = (float)nw/(float)dispW;
        this.scaleY = (float)nh/(float)dispH;

        return 0;
    }

    public int setStringParam(String location) {
        return pipeline.setParam(location);
    }

    public long getPipelineValue(long effectDuration, long maxDuration) {
        return pipeline.getValue(effectDuration, maxDuration);
    }

    /**
     * Returns -1 before initialize has created the pipeline, while the other pipeline calls here
     * expect it to exist.
     */
    public int runPipeline() {
        int ret = -1;
        if (null != pipeline) {
            ret = pipeline.run();
        }
        return ret;
    }

    public int configurePipeline(PipelineConfig config) {
        return pipeline.configure(config);
    }

    /**
     * Returns 0 without work when the current buffer already has this size; otherwise frees it and
     * returns the init result of a new one.
     */
    private int updateFrameBuffer(int w, int h) {
        int ret = 0;
        do {
            ///if already do...
            if(frameBuffer!=null && frameBuffer.getWidth()==w && frameBuffer.getHeight()==h)
                break;

            //reset frame buffer
            if(frameBuffer!=null) {
                frameBuffer.release();
                frameBuffer = null;
            }

            frameWidth = w;
            frameHeight = h;

            frameBuffer = new FrameBuffer();
            if(frameBuffer == null) {
                ret = -1;
                break;
            }

            com.ralrito.log.Logger2.info(TAG, "20161011 update frame buffer w " + frameWidth + " h " + frameHeight + " hash " + frameBuffer.hashCode());
            ret = frameBuffer.init(1, frameWidth, frameHeight);
        } while (false);

        return ret;
    }

    /**
     * Creates the overlay, scaled buffer, filter, renderer and pipeline in that order, stopping at
     * the first negative init result and returning it; objects created before a failure stay
     * assigned, so release still frees them.
     */
    public int initialize(int dispW, int dispH, int encW, int encH) {
        int ret = -1;

        overlay = new Overlay(encW, encH);
        do {
            if (overlay == null)
                break;

            ret = overlay.init(dispW, dispH);
            if (ret < 0) {
                break;
            }

            scaledBuffer = new FrameBuffer();
            if (null == scaledBuffer) {
                break;
            }

            ret = scaledBuffer.init(1, dispW, dispH);
            if (ret < 0) {
                break;
            }

            filter = new Filter();
            if (filter == null) {
                ret = -1;
                break;
            }

            ret = filter.init(1);
            if (ret < 0) {
                break;
            }

            renderer = new Renderer();
            if (renderer == null) {
                ret = -1;
                break;
            }

            ret = renderer.init(1);
            if (ret < 0) {
                break;
            }

            pipeline = new Pipeline();
            if (null == pipeline) {
                ret = -1;
                break;
            }

            ret = pipeline.init();
            if (ret < 0) {
                break;
            }
        } while (false);

        return ret;
    }

    public int bindInputBuffer(SurfaceTexture tex, boolean userLock) {
        // Sets the viewport to the input buffer and binds it, so the caller's following draw lands
        // in that buffer.
        GLES20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        textureId = frameBuffer.bind(0);
        return 0;
    }

    public int rebindInputBuffer() {
        // Binds again without resetting the viewport, for a caller that has already set it.
        textureId = frameBuffer.bind(0);
        return 0;
    }

    public int unbindInputBuffer() {
        frameBuffer.unbind();
        return 0;
    }

    public int setViewport(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        return 0;
    }

    public int drawDisplay(SurfaceTexture tex, boolean userLock, int bufferId, int width, int height) {
        return renderDisplay(tex, userLock, bufferId, width, height);
    }

    public int getInputTexture() {
        return frameBuffer.getTexture(0);
    }

    //draw the gift layer into a band of the current target
    private int drawLayer(SurfaceTexture tex, int width, int height, int bufferId, boolean userLock) {
        // The frame is chosen by wall-clock time; when none is returned, nothing is drawn and the
        // result is 0.
        GiftFrame frame = pipeline.getFrame(System.currentTimeMillis());
        int ret = 0;
        if (frame != null) {
            double offsetRatio = pipeline.getOffsetRatio();
            int layerWidth = pipeline.getFrameWidth();
            int layerHeightSrc = pipeline.getFrameHeight();
            int alignMode = pipeline.getAlignMode();
            // The band keeps the gift's aspect ratio across the full width, so a 750x300 frame on
            // a 720-wide target gets 288 rows, with integer truncation.
            int layerHeight = layerHeightSrc * width / layerWidth;
            // GL viewport y counts from the bottom, so align mode 0 puts the band
            // offsetRatio*height below the top edge and any other mode puts it that far above the
            // bottom. With height 1280 and ratio 0.1, mode 0 gives y = 1280 - 288 - 128 = 864.
            GLES20.glViewport(0, alignMode == 0 ? height - layerHeight - (int) (height * offsetRatio) : (int) (offsetRatio * height), width, layerHeight);
            ret = renderer.drawFrame(tex, bufferId, userLock, 1, "", frame);
        }
        return ret;
    }

    /**
     * Copies the input texture over the whole target with the display ratios, then draws the gift
     * band on top. A failed copy skips the band, and debugTiming logs how long each step took.
     */
    private int renderDisplay(SurfaceTexture tex, boolean userLock, int bufferId, int width, int height) {
        long preMillis = 0;
        long copyMillis = 0;
        if (debugTiming) {
            preMillis = System.currentTimeMillis();
        }
        int ret = drawPass(tex, false, this.textureId, width, height, this.displayRatioX, this.displayRatioY);
        if (ret >= 0) {
            if (debugTiming) {
                copyMillis = System.currentTimeMillis();
            }
            ret = drawLayer(tex, width, height, bufferId, userLock);
            if (ret >= 0 && debugTiming) {
                long nowMillis = System.currentTimeMillis();
                com.ralrito.log.Logger2.info(TAG, "20161009 display copy<720p->screen> " + (copyMillis - preMillis) +
                        " gift<screen> " + (nowMillis - copyMillis) +
                        " total " + (nowMillis - preMillis));
            }
        }
        return ret;
    }

    /**
     * Unbinds the input buffer before its texture is read for the display pass.
     */
    public int unbindAndDrawDisplay(SurfaceTexture tex, boolean userLock, int bufferId, int width, int height) {
        frameBuffer.unbind();
        return renderDisplay(tex, userLock, bufferId, width, height);
    }

    /**
     * Stored only; beginFrame and drawLastFrame draw the logo at this position whenever the bitmap
     * is non-null.
     */
    public int setLogo(int x, int y, Bitmap bitmap) {
        this.logoX = x;
        this.logoY = y;
        this.logoBitmap = bitmap;
        return 0;
    }

    /**
     * Read by drainEncoder as the fade overlay's position and image.
     */
    public int setFade(int x, int y, Bitmap bitmap) {
        this.fadeX = x;
        this.fadeY = y;
        this.fadeBitmap = bitmap;
        return 0;
    }

    private int drawPass(SurfaceTexture tex, boolean flipped, int inTextureId, int width, int height,
                         float ratioX, float ratioY) {
        // Resets the viewport to the whole target because an earlier drawLayer call leaves it at
        // the band.
        GLES20.glViewport(0, 0, width, height);
        return flipped ? filter.drawFlipped(tex, 1, inTextureId, false, ratioX, ratioY)
                : filter.draw(tex, 1, inTextureId, false, ratioX, ratioY);
    }

    /**
     * Returns 0 without drawing when no encoder is running. prepareFrame comes first, then the
     * copy, gift band and logo, and any failure stops before encodeFrame. storeLast runs before
     * encoding so that drainEncoder can continue from this frame's timestamp and surface.
     */
    public int beginFrame(SurfaceTexture tex, boolean userLock, int bufferId) {
        int ret = 0;
        do {
            if (null == encoder) {
                com.ralrito.log.Logger2.info(TAG, "enc h264 encode is null, direct return");
                break;
            }
            int encWidth = encoder.getWidth();
            int encHeight = encoder.getHeight();
            long ptsUs = encoder.getTimestamp();

            encoder.prepareFrame();

            long preMillis = 0;
            long encCopyMillis = 0;
            long pgiftMillis = 0;
            if (debugTiming) {
                preMillis = System.currentTimeMillis();
            }

            //copy input frame buffer
            ret = drawPass(tex, false, this.textureId, encWidth, encHeight, this.encRatioX, this.encRatioY);
            if (ret < 0) {
                break;
            }

            if (debugTiming) {
                encCopyMillis = System.currentTimeMillis();
            }
            //draw gift
            ret = drawLayer(tex, encWidth, encHeight, bufferId, userLock);
            if (ret < 0) {
                break;
            }

            if (debugTiming) {
                pgiftMillis = System.currentTimeMillis();
            }
            //draw logo
            if (logoBitmap != null) {
                // The logo rectangle is given in encoder pixel size.
                renderer.setOverlayRect(logoX, logoY, logoBitmap.getWidth(), logoBitmap.getHeight(),
                        encoder.getWidth(), encoder.getHeight());
                ret = renderer.drawBitmap(tex, bufferId, userLock, 1, logoBitmap, null);
                if (ret < 0) {
                    break;
                }
            }

            if (debugTiming) {
                long nowMillis = System.currentTimeMillis();
                com.ralrito.log.Logger2.info(TAG, "20161009 encode copy<720p->360x640> " + (encCopyMillis-preMillis) +
                        " gift<360x640> " + (pgiftMillis-encCopyMillis) +
                        " logo " + (nowMillis-pgiftMillis) +
                        " total " + (nowMillis-preMillis));
            }
            //store last frame
            storeLast(ptsUs, tex);
            //encode frame

            encoder.encodeFrame(ptsUs);
        } while (false);

        return ret;
    }

    private void storeLast(long fid, SurfaceTexture tex) {
        lastPtsUs = fid;
        lastTexture = tex;
    }
    private long getLastTimestamp() {
        return lastPtsUs;
    }
    private SurfaceTexture getLastTexture() {
        return lastTexture;
    }
    /**
     * Composes the last frame into scaledBuffer once, with the same passes as beginFrame, reading
     * the latest input texture. Later calls return 0 and the fade reuses lastTextureId.
     */
    private int drawLastFrame(SurfaceTexture tex, int bufferId, boolean userLock) {
        int ret = 0;
        do {
            ///if already do...
            if(lastFrameDone)
                break;

            int encWidth = encoder.getWidth();
            int encHeight = encoder.getHeight();
            int inTextureId = this.textureId;

            encoder.prepareFrame();
            //copy input frame buffer
            this.lastTextureId = scaledBuffer.bind(0);
            ret = drawPass(tex, false, inTextureId, encWidth, encHeight, this.encRatioX, this.encRatioY);
            if (ret < 0) {
                break;
            }

            //draw gift
            ret = drawLayer(tex, encWidth, encHeight, bufferId, userLock);
            if (ret < 0) {
                break;
            }

            //draw logo
            if (logoBitmap != null) {
                renderer.setOverlayRect(logoX, logoY, logoBitmap.getWidth(), logoBitmap.getHeight(),
                        encWidth, encHeight);
                ret = renderer.drawBitmap(tex, bufferId, userLock, 1, logoBitmap, null);
                if (ret < 0) {
                    break;
                }
            }

            scaledBuffer.unbind();
            //set done...
            lastFrameDone = true;
        } while (false);

        // Unbinds here on failure, because the break skipped the unbind above.
        if (ret < 0) {
            scaledBuffer.unbind();
        }

        return ret;
    }

    /**
     * Returns 1 once the encoder reports end of stream and 3 while it is still finishing. It
     * returns a negative code if the last frame cannot be drawn, and 0 after a fade step or when
     * no encoder exists.
     */
    public int drainEncoder(int dstTexture, boolean bUser) {
        int ret = 0;
        do {
            if (null == encoder) {
                com.ralrito.log.Logger2.info(TAG, "enc h264 encode draw_last is null, direct return");
                break;
            }

            if (endOfStream) {
                if (encoder.isEndOfStream()) {//if end of stream...
                    com.ralrito.log.Logger2.info(TAG, "effect encode eof!!!");
                    ret = 1;
                } else {
                    ret = 3;
                }
                break;
            }

            SurfaceTexture tex = getLastTexture();
            //make last tex....
            ret = drawLastFrame(tex, dstTexture, bUser);
            if (ret < 0) {
                com.ralrito.log.Logger2.info(TAG, "make last tex err");
                break;
            }

            overlay.setPosition(fadeX, fadeY);
            //draw fade...
            ret = overlay.drawFade(tex, lastTextureId, dstTexture, bUser, 1, this.fadeBitmap);

            // An overlay result of 1 means the fade is finished; the encoder is signalled, and
            // later calls only poll for its end of stream.
            if (ret == 1) {
                //release enc...
                com.ralrito.log.Logger2.info(TAG, "20161008 blure fade end, wait join the encode h.264");
                encoder.signalEndOfStream();
                endOfStream = true;
                ret = 0;
            } else {
                long ptsUs = getLastTimestamp();
                // Each fade step advances the timestamp by this fixed amount from the previous
                // stored one, so the encoded timestamps keep increasing.
                ptsUs += 66000000;
                //encode frame
                encoder.encodeFrame(ptsUs);
                storeLast(ptsUs, tex);
            }
        } while (false);

        return ret;
    }

    public int releaseEncoder() {
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        return 0;
    }

    public int startEncoder(EncodeParams params, EncodeCallback callback, int frameWidth, int frameHeight,
                            int adaptWidth, int adaptHeight, int profileIdc) {
        // Releases any running encoder and clears the drain flags, so a new recording gets its own
        // last-frame and fade sequence.
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }

        endOfStream = false;
        lastFrameDone = false;
        encoder = new Encoder();

        return encoder==null ? -1 : encoder.start(params, callback, frameWidth, frameHeight,
                adaptWidth, adaptHeight, profileIdc);
    }


    /**
     * Frees the GL objects and the encoder, and nulling each lets a repeated call skip it. Zeroing
     * frameWidth and frameHeight makes the next configure rebuild the input buffer, and initialize
     * is needed again before drawing.
     */
    public int release() {
        if (filter != null) {
            filter.release();
            filter = null;
        }

        //release renderer
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }

        if (encoder != null) {
            encoder.release();
            encoder = null;
        }

        //release frame buffer
        if (frameBuffer != null) {
            frameBuffer.release();
            frameBuffer = null;
            frameWidth = 0;
            frameHeight = 0;
        }

        if (scaledBuffer != null) {
            scaledBuffer.release();
            scaledBuffer = null;
        }

        if (overlay != null) {
            overlay.release();
            overlay = null;
        }

        if (pipeline != null) {
            pipeline.release();
            pipeline = null;
        }

        return 0;
    }
}
