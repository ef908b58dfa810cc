package com.bralefen.sdk.base.stackblur;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StackBlurManager {

    private static volatile boolean sEnabled = true;

    static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    static final ExecutorService THREAD_POOL = Executors.newFixedThreadPool(CPU_COUNT);

    private final Bitmap sourceImage;
    private final BlurStrategy engine;
    private Bitmap blurredImage;

    public void saveIntoFile(String path) {
        try (FileOutputStream fos = new FileOutputStream(path)) {
            blurredImage.compress(Bitmap.CompressFormat.PNG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StackBlurManager(final Bitmap image) {
        sourceImage = image;
        engine = new DefaultBlurStrategy();
    }

    /**
     * Process the given image blurring it with the given radius.
     *
     * @param radius The radius of the blur in both direction(width and height).
     * @return The bitmap of the processed image.
     */
    public Bitmap process(final int radius) {
        blurredImage = engine.blur(sourceImage, radius);
        return blurredImage;
    }


    public Bitmap returnBlurredImage() {
        return blurredImage;
    }

    public Bitmap getImage() {
        return sourceImage;
    }
}
