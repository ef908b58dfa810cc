/*
 * Shows a FaceuLayout in a titleless dialog docked full-width to the bottom, handing the caller's
 * FaceuCallback to the layout; release frees the layout first and then closes the dialog.
 */
package com.bralefen.sdk.live.ui.fair.faceu;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出的贴纸面板，内容为 FaceuLayout。
 */
public class FaceuDialog extends Dialog {

    private final FaceuLayout faceuLayout;

    public FaceuDialog(Context context, FaceuCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        faceuLayout = new FaceuLayout(context);
        faceuLayout.setFaceuListener(callback);
        setContentView(faceuLayout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void release() {
        faceuLayout.release();
        // Dismisses only while showing, so release can be called whether or not the dialog is
        // open.
        if (isShowing()) {
            dismiss();
        }
    }
}
