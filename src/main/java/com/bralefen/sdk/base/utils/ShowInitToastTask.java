/*
 * Shows a toast built by ToastUtils.initToast and can first cancel the one already showing. It
 * records the new toast in ToastUtils.sToastRef so a later hideToast can reach it.
 */
package com.bralefen.sdk.base.utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

final class ShowInitToastTask implements Runnable {

    final Context context;
    final String text;
    final boolean centered;
    final boolean hidePrevious;

    ShowInitToastTask(Context context, String text, boolean centered, boolean hidePrevious) {
        this.context = context;
        this.text = text;
        this.centered = centered;
        this.hidePrevious = hidePrevious;
    }

    @Override
    public void run() {
        Toast t = ToastUtils.initToast(context, text, centered);
        if (hidePrevious) {
            ToastUtils.hideToast();
        }
        t.show();
        // A weak reference lets the toast be collected once it is gone, rather than the static
        // field keeping it alive.
        ToastUtils.sToastRef = new WeakReference<Toast>(t);
    }
}
