package com.media.utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.SoftReference;

/**
 * Runnable that shows one toast, optionally cancelling the previous one first, and records the new
 * toast in ToastUtils.lastToast.
 */
class ToastTask implements Runnable {
    private final Context context;
    private final String text;
    private final boolean longDuration;
    private final boolean cancelPrevious;

    ToastTask(Context context, String text, boolean longDuration, boolean cancelPrevious) {
        this.context = context;
        this.text = text;
        this.longDuration = longDuration;
        this.cancelPrevious = cancelPrevious;
    }

    @Override
    public void run() {
        Toast toast = ToastUtils.createToast(context, text, longDuration);

        if (cancelPrevious)
            ToastUtils.cancelToast();

        toast.show();

        // Held through a SoftReference, so this field alone does not keep the toast from being
        // garbage collected.
        ToastUtils.lastToast = new SoftReference<Toast>(toast);
    }
}
