/*
 * Copies the bitmap's pixels into one int array, blurs that array in place along rows and then
 * along columns, and builds a new ARGB_8888 bitmap from it. The source bitmap is only read. tasks
 * cuts one pass into ranges of lines. blurLine blurs a single row or column through a stride, so
 * the same code serves both directions. Lines within a pass touch disjoint pixels, so the tasks
 * share the array without locking.
 */
package com.bralefen.sdk.base.stackblur;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stack blur (Mario Klingemann's algorithm) on the ARGB pixels: a horizontal pass then a vertical
 * pass, each split by lines over StackBlurManager.THREAD_POOL.
 */
class DefaultBlurStrategy implements BlurStrategy {

    @Override
    public Bitmap blur(final Bitmap original, final float radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        // The radius is truncated, so any value below 1 returns an unblurred copy.
        int r = (int) radius;
        if (r >= 1) {
            try {
                // invokeAll blocks until every row task ends, so the column pass always reads the
                // fully row-blurred array.
                StackBlurManager.THREAD_POOL.invokeAll(tasks(pixels, h, w, 1, w, r));
                StackBlurManager.THREAD_POOL.invokeAll(tasks(pixels, w, h, w, 1, r));
            } catch (InterruptedException e) {
                return null;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** One task per core, each blurring a share of the lines (line i starts at i * lineStep). */
    private static List<Callable<Void>> tasks(final int[] pixels, final int lines, final int length,
                                              final int step, final int lineStep, final int radius) {
        int cores = StackBlurManager.CPU_COUNT;
        List<Callable<Void>> tasks = new ArrayList<Callable<Void>>(cores);
        for (int core = 0; core < cores; core++) {
            // Integer split: 10 lines over 4 cores gives 0-2, 2-5, 5-7 and 7-10. With fewer lines
            // than cores, some ranges are empty.
            final int from = lines * core / cores;
            final int to = lines * (core + 1) / cores;
            tasks.add(new Callable<Void>() {
                @Override
                public Void call() {
                    for (int line = from; line < to; line++) {
                        blurLine(pixels, line * lineStep, length, step, radius);
                    }
                    return null;
                }
            });
        }
        return tasks;
    }

    /** Each output is the mean of its neighbours within radius, weighted radius+1-distance (edges repeat). */
    private static void blurLine(int[] pixels, int start, int length, int step, int radius) {
        int div = radius * 2 + 1;
        int divSum = (radius + 1) * (radius + 1);
        // The line is copied out and results go to a separate array, so new values never feed back
        // into the running sums.
        int[] line = new int[length];
        for (int i = 0; i < length; i++) {
            line[i] = pixels[start + i * step];
        }
        int[] out = new int[length];
        // Runs once per 8-bit channel (blue, green, red, alpha) and ORs each result into out,
        // which starts at zero.
        for (int shift = 0; shift < 32; shift += 8) {
            int[] stack = new int[div];
            // sumOut holds the centre and trailing half of the window, and sumIn the leading half.
            // Each step adds sumIn and removes sumOut, which keeps the triangular weights. Radius
            // 1 over values 0,100,200: (0*1+0*2+100*1)/4 = 25, then 400/4 = 100.
            long sum = 0, sumIn = 0, sumOut = 0;
            for (int i = -radius; i <= radius; i++) {
                // Clamped indices repeat the edge pixel. >>> keeps alpha from sign-extending.
                int p = (line[Math.min(length - 1, Math.max(i, 0))] >>> shift) & 0xff;
                stack[i + radius] = p;
                sum += (long) p * (radius + 1 - Math.abs(i));
                if (i > 0) {
                    sumIn += p;
                } else {
                    sumOut += p;
                }
            }
            int pointer = radius;
            for (int x = 0; x < length; x++) {
                out[x] |= (int) (sum / divSum) << shift;
                sum -= sumOut;
                int start2 = (pointer - radius + div) % div;
                sumOut -= stack[start2];
                int p = (line[Math.min(x + radius + 1, length - 1)] >>> shift) & 0xff;
                stack[start2] = p;
                sumIn += p;
                sum += sumIn;
                pointer = (pointer + 1) % div;
                sumOut += stack[pointer];
                sumIn -= stack[pointer];
            }
        }
        for (int i = 0; i < length; i++) {
            pixels[start + i * step] = out[i];
        }
    }
}
