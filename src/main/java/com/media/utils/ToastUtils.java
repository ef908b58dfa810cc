/*
 * Shows toasts with a plain TextView body and keeps only a soft reference to the last one, so by
 * default a new toast cancels the previous one. A call off the main thread is redirected through
 * Activity.runOnUiThread when the context is an Activity; otherwise nothing is shown.
 */
package com.media.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.SoftReference;

/** @hide Internal use only */
public class ToastUtils {

	private static final String TAG = "MTToastUtils";

	/**
	 * The soft reference lets the toast be garbage collected; once it is cleared, cancelToast has
	 * nothing to cancel.
	 */
	static SoftReference<Toast> lastToast = null;

    public static void cancelToast() {
        if (null != lastToast) {
            Toast t = lastToast.get();
            if (null != t) {
            	t.cancel();
            }
        }
    }

    public static void showToastRes(final Context context, final int msg) {
        // Resolves the string resource id here, then the empty-text check in showToast applies.
        if (context == null) return;

        showToast(context, context.getString(msg));
    }

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) return;

        showToastCancelling(context, msg, false);
    }

    public static void showToastLength(Context context, String msg, boolean longLength) {
        if (context == null || TextUtils.isEmpty(msg)) return;

        showToastCancelling(context, msg, longLength);
    }

    public static void showToastCancelling(Context context, String msg, boolean longLength) {
        showToastOnUi(context, msg, longLength, true);
    }

    public static void showToastOnUi(Context context, String msg, boolean longLength, boolean cancelSame) {
        // Only null is rejected here, so an empty message passed to this method directly still
        // shows an empty toast.
        if (context == null || msg == null) return;

        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast t = createToast(context, msg, longLength);

            // The new toast is built before the old one is cancelled, and the stored reference is
            // replaced only after show.
            if (cancelSame) cancelToast();

            t.show();

            lastToast = new SoftReference<Toast>(t);
        } else if(context instanceof Activity) {
            ((Activity) context).runOnUiThread(new ToastTask(context, msg, longLength, cancelSame));
        }
    }

    static Toast createToast(Context context, String msg, boolean longLength) {
    	TextView tv = new TextView(context);
        tv.setText(msg);

        // The TextView is set as a custom view, so the default toast layout is not used.
        Toast t = new Toast(context);
        t.setDuration(longLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        t.setView(tv);
        return t;
    }
}
