/*
 * Shows toasts through two routes. The show* overloads and showToast(Context, int) hand text and
 * duration to a ShowToastTask run through ThreadUtils.runOnUiThread. showToast(Context, String)
 * and showCustomToast build a toast from the hj_ui_toast layout on the main thread, or post a
 * ShowInitToastTask there when called from another thread. They also keep a weak reference to the
 * last toast shown so that hideToast can cancel it.
 */
package com.bralefen.sdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.thread.ThreadUtils;

import java.lang.ref.WeakReference;

public class ToastUtils {

    private static final boolean isShow = true;

    /**
     * Held weakly, so the last toast and its context are not kept alive just for hideToast.
     */
    static WeakReference<Toast> sToastRef;

    /**
     * Static-only class; even an instance created by reflection fails here.
     */
    private ToastUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void showShort(Context context, CharSequence sequence) {
        showToast(context, sequence, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, CharSequence sequence) {
        showToast(context, sequence, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    public static void show(Context context, CharSequence sequence, int duration) {
        showToast(context, sequence, duration);
    }

    public static void show(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void hideToast(){
        if(sToastRef != null){
            Toast toast = sToastRef.get();
            if(toast != null){
                toast.cancel();
            }
        }
    }

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        showCustomToast(context, message, false);
    }

    public static void showToast(Context context, int resId) {
        // The String result binds to the private three-argument overload, so this goes through
        // ShowToastTask, not the custom layout used by showToast(Context, String).
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    private static void showToast(final Context context, final CharSequence sequence,
            final int duration) {
        ThreadUtils.runOnUiThread(new ShowToastTask(context, sequence, duration));
    }

    public static void showCustomToast(Context context, String message, boolean centerGravity) {
        showCustomToast(context, message, centerGravity, true);
    }

    public static void showCustomToast(Context context, String message, boolean centerGravity, boolean hidePrevious) {

        if(context == null || message == null){
            return;
        }

        // Order matters here: hideToast cancels the toast held in sToastRef, which still points at
        // the old one until the new toast is stored after show.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Toast toast = initToast(context, message, centerGravity);
            if(hidePrevious){
                hideToast();
            }
            toast.show();
            sToastRef = new WeakReference<Toast>(toast);
        } else {
            // From other threads the work is posted to the main thread, through the Activity when
            // there is one and otherwise through a main-looper Handler.
            if(context instanceof Activity){
                ((Activity)context).runOnUiThread(new ShowInitToastTask(context, message,
                        centerGravity, hidePrevious));
            } else {
                new Handler(Looper.getMainLooper()).post(new ShowInitToastTask(context, message,
                        centerGravity, hidePrevious));
            }
        }

    }


    /* package */ static Toast initToast(Context context, String message, boolean centerGravity) {


        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout must contain a TextView with id message, which receives the text.
        View toastView = inflater.inflate(R.layout.hj_ui_toast, null);
        TextView textView = (TextView) toastView.findViewById(R.id.message);
        textView.setText(message);

        Toast toast = new Toast(context);
        // Centered toasts also get LENGTH_LONG; the others use LENGTH_SHORT at the default
        // position.
        toast.setDuration(centerGravity ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (centerGravity) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.setView(toastView);
        return toast;
    }


}
