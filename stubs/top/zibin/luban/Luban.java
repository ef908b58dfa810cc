// Replacement for the unserved top.zibin luban library: shrinks a photo to a JPEG in the app cache dir on a worker thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File source;
    private int gear = 3;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban get(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        source = file;
        return this;
    }

    /** 1 keeps more detail; 3 (the default) makes smaller files. */
    public Luban putGear(int gear) {
        this.gear = gear;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void launch() {
        final OnCompressListener l = listener;
        final File in = source;
        if (l != null) {
            l.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress(in);
                    if (l != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                l.onSuccess(out);
                            }
                        });
                    }
                } catch (final Exception | OutOfMemoryError e) {
                    if (l != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                l.onError(e);
                            }
                        });
                    }
                }
            }
        }, "luban").start();
    }

    private File compress(File in) throws IOException {
        if (in == null || !in.isFile()) {
            throw new IOException("no image file: " + in);
        }
        int maxSide = gear == 1 ? 1920 : 1280;
        int quality = gear == 1 ? 85 : 60;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(in.getAbsolutePath(), opts);
        int side = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        while (side / sample > maxSide) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(in.getAbsolutePath(), opts);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + in);
        }
        File out = File.createTempFile("luban", ".jpg", context.getCacheDir());
        FileOutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)) {
                throw new IOException("cannot write " + out);
            }
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }
}
