/*
 * Always replaces the toast currently showing with a new one of the given text and duration, and
 * records it in ToastUtils.sToastRef.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

final class ShowToastTask implements Runnable {

    final Context context;
    final CharSequence text;
    final int duration;

    ShowToastTask(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    @Override
    public void run() {
        // The toast is built from the application context, not the passed one, so it does not hold
        // a shorter-lived context such as an activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        ToastUtils.hideToast();
        toast.show();
        ToastUtils.sToastRef = new WeakReference<Toast>(toast);
    }
}
