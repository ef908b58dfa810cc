/*
 * Shows plain toasts and top-banner toasts from any thread by routing every show and cancel call
 * through runOnMain onto the main looper. It holds at most one toast of each kind and cancels the
 * previous one before creating its replacement. Both kinds are built from the application context,
 * so no activity is referenced.
 */
package com.daldavan.chongqinghandline.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.R;

/**
 * 全局只保留一个Toast, 新的提示替换旧的; 可从任意线程调用
 */
public class ToastCtrl {

    /**
     * Only this value changes placement; any other value, including the 0 passed by the
     * two-argument overload, keeps the system's default gravity.
     */
    public static final int POSITION_CENTER = 1;

    private static ToastCtrl instance;

    /**
     * Bound to the main looper, so posted runnables read and write toast and topToast only on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;
    private Toast topToast;

    private ToastCtrl() {
    }

    public static synchronized ToastCtrl getInstance() {
        if (instance == null) {
            instance = new ToastCtrl();
        }
        return instance;
    }

    public void showToast(int duration, String msg) {
        showToast(duration, msg, 0);
    }

    /**
     * @param position POSITION_CENTER时显示在屏幕中间, 否则在默认位置
     */
    public void showToast(final int duration, final String msg, final int position) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    // Cancelling first means a rapid second call hides the earlier message at once
                    // instead of showing after it.
                    toast.cancel();
                }
                toast = Toast.makeText(PekingApplication.getPekingAppContext(), msg, duration);
                if (position == POSITION_CENTER) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        });
    }

    /**
     * 顶部横条提示, styleRes的windowEnterAnimation作为进入动画
     */
    public void showTopToast(final String msg, final int styleRes) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = PekingApplication.getPekingAppContext();
                // The previous banner is removed before the new one is built, so two banners never
                // stack.
                cancelTopToastNow();
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_top_toast, null);
                ((TextView) view.findViewById(R.id.dlg_top_toast_text)).setText(msg);
                // Reads windowEnterAnimation from the given style; if the style lacks it, the id
                // is 0 and the banner appears without animation.
                TypedArray a = context.obtainStyledAttributes(styleRes, new int[]{android.R.attr.windowEnterAnimation});
                int anim = a.getResourceId(0, 0);
                a.recycle();
                if (anim != 0) {
                    view.startAnimation(AnimationUtils.loadAnimation(context, anim));
                }
                topToast = new Toast(context);
                topToast.setView(view);
                topToast.setDuration(Toast.LENGTH_SHORT);
                // Pinned to the top and stretched to full width, with an 88dp offset that
                // Utils.dip2px converts to pixels.
                topToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, Utils.dip2px(88));
                topToast.show();
            }
        });
    }

    public void cancelTopToast() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                cancelTopToastNow();
            }
        });
    }

    private void cancelTopToastNow() {
        if (topToast != null) {
            topToast.cancel();
            topToast = null;
        }
    }

    private void runOnMain(Runnable r) {
        // On the main thread the runnable runs inline, so the toast exists before the call
        // returns; other threads post it and return at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
