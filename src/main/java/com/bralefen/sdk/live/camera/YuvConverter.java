package com.bralefen.sdk.live.camera;

/**
 * Converts raw YUV frames in five byte layouts into one int per pixel, packed as 0xRRGGBB with a
 * zero top byte. Each public method walks every pixel and locates its luma byte and the chroma
 * bytes covering it from the layout's plane offsets. It passes them to yuvToRgb for the
 * floating-point conversion and clamping. Rows are read as exactly width bytes, so the input must
 * hold the full frame for its layout.
 */
public class YuvConverter {

    private static class Rgb {
        public int red;

        public int green;

        public int blue;
    }

    /**
     * Centres both chroma values at 128, applies the coefficients, truncates to int and clamps
     * each channel to 0..255; a new Rgb is allocated per pixel.
     */
    private static Rgb yuvToRgb(byte y, byte u, byte v) {
        Rgb rgb = new Rgb();
        rgb.red = (int) ((y & 0xff) + 1.4075 * ((v & 0xff) - 128));
        rgb.green = (int) ((y & 0xff) - 0.3455 * ((u & 0xff) - 128) - 0.7169 * ((v & 0xff) - 128));
        rgb.blue = (int) ((y & 0xff) + 1.779 * ((u & 0xff) - 128));
        rgb.red = rgb.red < 0 ? 0 : (rgb.red > 255 ? 255 : rgb.red);
        rgb.green = rgb.green < 0 ? 0 : (rgb.green > 255 ? 255 : rgb.green);
        rgb.blue = rgb.blue < 0 ? 0 : (rgb.blue > 255 ? 255 : rgb.blue);
        return rgb;
    }

    /**
     * I420 format
     */
    public static int[] i420ToRgb(byte[] i420, int width, int height) {
        // Luma plane of width*height bytes, then U and V planes of a quarter of that each, one
        // chroma byte per 2x2 block: for 4x2 the U bytes sit at 8 to 9 and the V bytes at 10 to
        // 11.
        final int frameSize = width * height;
        final int uOffset = frameSize;
        final int vFrameSize = uOffset + frameSize / 4;
        final int vOffset = vFrameSize;
        int[] pixels = new int[frameSize];
        for (int y = 0; y < height; y++) {
            final int rowOffset = y * width;
            final int uvRowOffset = y / 2 * (width / 2);
            final int uRowOffset = uOffset + uvRowOffset;
            final int vRowOffset = vOffset + uvRowOffset;
            for (int x = 0; x < width; x++) {
                final int offset = rowOffset + x;
                final int uvOffset = x / 2;
                Rgb rgb = yuvToRgb(i420[offset], i420[uRowOffset + uvOffset], i420[vRowOffset + uvOffset]);
                pixels[offset] = (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
            }
        }
        return pixels;
    }

    /**
     * YV12 format(842094169)
     */
    public static int[] yv12ToRgb(byte[] yv12, int width, int height) {
        // Same plane layout as the I420 method, but the plane starting at frameSize is passed as
        // the v argument and the one after it as u.
        final int frameSize = width * height;
        final int uOffset = frameSize;
        final int vFrameSize = uOffset + frameSize / 4;
        final int vOffset = vFrameSize;
        int[] pixels = new int[frameSize];
        for (int y = 0; y < height; y++) {
            final int rowOffset = y * width;
            final int uvRowOffset = y / 2 * (width / 2);
            final int uRowOffset = uOffset + uvRowOffset;
            final int vRowOffset = vOffset + uvRowOffset;
            for (int x = 0; x < width; x++) {
                final int offset = rowOffset + x;
                final int uvOffset = x / 2;
                Rgb rgb = yuvToRgb(yv12[offset], yv12[vRowOffset + uvOffset], yv12[uRowOffset + uvOffset]);
                pixels[offset] = (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
            }
        }
        return pixels;
    }

    /**
     * I422 format
     */
    public static int[] i422ToRgb(byte[] i422, int width, int height) {
        // Chroma planes are half the luma size each, and each chroma row serves one luma row: for
        // 4x2, U sits at 8 to 11 and V at 12 to 15.
        final int frameSize = width * height;
        final int uOffset = frameSize;
        final int vFrameSize = uOffset + frameSize / 2;
        final int vOffset = vFrameSize;
        int[] pixels = new int[frameSize];
        for (int y = 0; y < height; y++) {
            final int rowOffset = y * width;
            final int uvRowOffset = rowOffset / 2;
            final int uRowOffset = uOffset + uvRowOffset;
            final int vRowOffset = vOffset + uvRowOffset;
            for (int x = 0; x < width; x++) {
                final int offset = rowOffset + x;
                final int uvOffset = x / 2;
                Rgb rgb = yuvToRgb(i422[offset], i422[uRowOffset + uvOffset], i422[vRowOffset + uvOffset]);
                pixels[offset] = (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
            }
        }
        return pixels;
    }

    /**
     * NV21 format(17)
     */
    public static int[] nv21ToRgb(byte[] nv21, int width, int height) {
        // One interleaved chroma plane follows luma, and each row of width bytes serves two luma
        // rows; x/2*2 finds the pair's even byte, read as V, with U at the odd byte.
        final int frameSize = width * height;
        final int vOffset = frameSize;
        int[] pixels = new int[frameSize];
        for (int y = 0; y < height; y++) {
            final int rowOffset = y * width;
            final int vRowOffset = vOffset + y / 2 * width;
            for (int x = 0; x < width; x++) {
                final int offset = rowOffset + x;
                final int uvOffset = vRowOffset + x / 2 * 2;
                Rgb rgb = yuvToRgb(nv21[offset], nv21[uvOffset + 1], nv21[uvOffset]);
                pixels[offset] = (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
            }
        }
        return pixels;
    }

    /**
     * NV12 format
     */
    public static int[] nv12ToRgb(byte[] nv12, int width, int height) {
        // Same interleaving as NV21, but U is the even byte of each pair and V the odd one.
        final int frameSize = width * height;
        final int vOffset = frameSize;
        int[] pixels = new int[frameSize];
        for (int y = 0; y < height; y++) {
            final int rowOffset = y * width;
            final int vRowOffset = vOffset + y / 2 * width;
            for (int x = 0; x < width; x++) {
                final int offset = rowOffset + x;
                final int uvOffset = vRowOffset + x / 2 * 2;
                Rgb rgb = yuvToRgb(nv12[offset], nv12[uvOffset], nv12[uvOffset + 1]);
                pixels[offset] = (rgb.red << 16) | (rgb.green << 8) | rgb.blue;
            }
        }
        return pixels;
    }
}
