/*
 * Transparent surface drawn above other views that animates bitmaps floating up from the bottom
 * center, drifting sideways and fading out. addBitmap queues a Particle and makes sure the render
 * thread runs. run calls drawFrame every 10 ms, which clears the surface and lets drawParticles
 * advance, draw and prune each Particle. The running and visible flags are shared between the UI
 * and render threads and gate the loop. The loop stops itself once the list is empty, and the next
 * addBitmap restarts it.
 */
package com.bralefen.sdk.liveinteract.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class VoteSurface extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {

    private SurfaceHolder holder;
    private Canvas canvas;
    private List<Particle> particles;
    private volatile boolean running;
    private volatile Thread thread;
    private Paint paint;
    private Random random;
    private long lastAddTime = 0;
    /**
     * Drawing happens only while this is true; it is set by surface creation and view visibility.
     * While it is false the loop keeps running but skips locking the canvas.
     */
    private volatile boolean visible = false;

    public VoteSurface(Context context) {
        super(context);
        particles = Collections
                .synchronizedList(new ArrayList<Particle>());
        random = new Random();
        init(context);
    }

    public VoteSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        particles = Collections
                .synchronizedList(new ArrayList<Particle>());
        random = new Random();
        init(context);
    }

    public VoteSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        particles = Collections
                .synchronizedList(new ArrayList<Particle>());
        random = new Random();
        init(context);
    }

    private void init(Context context) {
        holder = getHolder();
        holder.addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setFocusable(true);
        setZOrderOnTop(true);
        // The thread starts at construction. Until the surface exists, visible is false, so the
        // thread idles in 10 ms sleeps; the first visible frame with no particles then ends it.
        startThread();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        visible = true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            visible = true;
        } else {
            visible = false;
        }
    }

    public void drawFrame() {
        if (!visible) {
            return;
        }
        try {
            canvas = holder.lockCanvas();
            // Each frame is first wiped to fully transparent so earlier particle positions do not
            // remain on the surface.
            if (canvas != null) {
                // 画背景
                canvas.drawColor(Color.TRANSPARENT,
                        PorterDuff.Mode.CLEAR);
                drawParticles(canvas);
            }
        } catch (Exception e) {
        } finally {
            // Any drawing error is swallowed, and the canvas is still posted here so the surface
            // is not left locked.
            try {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            } catch (Exception ex) {
            }
        }
    }

    public void drawParticles(Canvas canvas) {
        // An empty list ends the render loop after this frame; addBitmap restarts it.
        synchronized (particles) {
            if (particles.size() <= 0) {
                running = false;
            }
        }

        // 画粒子
        for (int i = 0; i < particles.size(); i++) {
            try {
                Particle particle = particles.get(i);

                if (particle.getAlpha() <= 0) {
                    // Removing at i and then stepping i back keeps the next particle from being
                    // skipped.
                    particles.remove(i);
                    i--;
                    continue;

                }

                // The source rectangle is read before advance, which moves the particle and
                // returns null once it has risen past the top.
                Rect src = particle.getSrcRect();
                // 移动粒子
                Rect dest = particle.advance();
                if (dest == null) {
                    particles.remove(i);
                    i--;

                } else {
                    final Bitmap bitmap = particle.getBitmap();
                    canvas.drawBitmap(bitmap, src, dest, particle.getPaint());
                }
            } catch (Exception e) {
                // Any failure drops just that particle, so one bad entry cannot stop the frame.
                particles.remove(i);
                i--;
                continue;
            }
        }
    }

    public void addBitmap(Bitmap bitmap) {
        // At most one add happens per 10 ms, and none once the list holds more than 50, so the
        // list peaks at 51.
        if (particles.size() > 50) {
            return;
        }

        final long now = System.currentTimeMillis();
        if (now - lastAddTime >= 10) {
            lastAddTime = System.currentTimeMillis();
            particles.add(new Particle(getWidth(), getHeight(), bitmap));
            startThread();
        }
    }

    private void startThread() {
        // A new thread is made if the loop was stopped, or the old thread is missing or finished.
        synchronized (particles) {
            if (!running || thread == null || !thread.isAlive()) {
                running = true;
                thread = new Thread(this);
                thread.setPriority(Thread.MAX_PRIORITY);
                thread.start();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void run() {
        while (running && thread == Thread.currentThread()) {
            drawFrame();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        visible = false;
        particles.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
        // Dropping the thread reference makes the next startThread create a fresh one.
        thread = null;
    }

    public class Particle {

        private Bitmap bitmap;
        private float posX; // 小球x方向位移
        private float posY; // 小球y坐标位移
        private float velocityX; // 小球X方向的速度
        private float velocityY; // 小球Y方向的移动速度
        private float accel = 0.5f; // 小球在Y方向的速度增量
        private int maxAccel = 3;
        private int maxX; // 最大宽度
        private int minX; // 最小宽度
        private int topY; // 板子Y坐标
        private int centerX = 0; // 中心X坐标
        private int viewHeight = 0; // 视图高度
        private int halfWidth; // bitmap的半宽度
        private int bitmapHeight; // bitmap的高度
        private int pauseInterval; // 随机改变X方向的间隔帧数
        private int fadeDuration = 16; // 出现或者减少固定值的时间.
        private int frame;
        private int waitCounter;
        private int alpha = 255; // 透明度
        private int alphaStep = 2; // 透明度改变值
        private Rect srcRect;
        private Rect destRect;
        private Paint paint;

        /**
         * Starts the particle at the horizontal center of the bottom edge, with sideways speed 2,
         * 1, 0 or -1 and an upward speed in [0, 1).
         */
        public Particle(int width, int height, Bitmap bitmap) {
            this.bitmap = bitmap;
            this.bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            this.halfWidth = bitmapWidth / 2;
            this.centerX = width / 2;
            this.viewHeight = height;

            this.topY = 0;
            this.minX = this.halfWidth;
            this.maxX = width - this.halfWidth;

            velocityX = 2 - random.nextInt(4);
            // Takes a value from 30 to 59; a new random sideways speed is drawn each time
            // waitCounter passes it.
            pauseInterval = random.nextInt(30) + 30;
            posY = viewHeight;
            posX = centerX;

            srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            destRect = new Rect(0, 0, halfWidth, bitmapHeight / 2);

            paint = new Paint();
            paint.setAntiAlias(true);
            velocityY = random.nextFloat();

            // Views 600 px tall or less cap the speed-up at 2 instead of 3; alphaStep stays 2 in
            // every branch.
            if (height <= 600) {
                if (height > 500) {
                    maxAccel = 2;
                    alphaStep = 2;
                } else if (height > 350) {
                    maxAccel = 2;
                    alphaStep = 2;
                } else if (height > 300) {
                    maxAccel = 2;
                    alphaStep = 2;
                } else {
                    maxAccel = 2;
                    alphaStep = 2;
                }
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Paint getPaint() {
            return paint;
        }

        public Rect getSrcRect() {
            return srcRect;
        }

        public Rect advance() {

            // 计算Y坐标系.

            posY -= velocityY;
            // The upward speed grows by 0.5 each frame while it is below the cap. A start of 0.3
            // moves 0.3, 0.8, and so on up to 2.8, then 3.3 on every later frame.
            if (velocityY < maxAccel) {
                velocityY += accel;
            }

            if (posY < topY) {
                posY = topY;
                return null;
            }

            // 计算X默认坐标系
            posX += velocityX;

            // 如果你碰墙的话
            if (posX > maxX || posX < minX) {
                // Hitting a side reverses direction; the counter-based random change happens only
                // on frames that do not hit a wall.
                velocityX = -velocityX;
            } else if (waitCounter > pauseInterval) {
                // 随机改变方向
                velocityX = 1f - (random.nextFloat() * 2);
                waitCounter = 0;
            }
            waitCounter++;

            // 判断当前帧
            if (frame < fadeDuration) {
                // For the first 16 frames the drawn box grows out of the bottom-center point. At
                // frame 8 the ratio is 0.5, so the box is halfWidth wide and half the bitmap
                // height tall.
                float ratio = frame / (float) fadeDuration;
                destRect.left = (int) (posX - halfWidth * ratio);
                destRect.right = (int) (posX + halfWidth * ratio);
                destRect.top = (int) (posY - bitmapHeight * ratio);
                destRect.bottom = (int) (posY);
            } else {
                destRect.left = (int) (posX - halfWidth);
                destRect.right = (int) (posX + halfWidth);
                destRect.top = (int) (posY - bitmapHeight);
                destRect.bottom = (int) (posY);
            }

            frame++;

            updateAlpha();
            return destRect;
        }

        // 更新当前的透明度
        private int updateAlpha() {
            // Fades by alphaStep each frame while above the bitmap-height line, so 255 reaches 0
            // after 128 frames. Near the top, alpha drops straight to 0, and drawParticles removes
            // the particle on the next frame.
            if ((int) posY > bitmapHeight) {
                alpha -= alphaStep;
                if (alpha < 0) {
                    alpha = 0;
                }
                paint.setAlpha(alpha);
            } else if ((int) posY <= bitmapHeight) {
                alpha = 0;
                paint.setAlpha(alpha);
            }
            return 0;
        }

        public int getAlpha() {
            return alpha;
        }
    }
}
