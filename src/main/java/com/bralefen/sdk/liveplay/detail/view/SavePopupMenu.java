/*
 * Save-only variant of the bottom menu: it uses a layout with report and divider views but always
 * hides them, leaving save and cancel. The dialog is built lazily from the first context and
 * reused, and setImagePath must supply the path before save is tapped.
 */
package com.bralefen.sdk.liveplay.detail.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.sdk.base.utils.FileUtils;
import com.bralefen.sdk.hjbase.utils.DisplayUtils;
import com.bralefen.sdk.liveplay.R;

public class SavePopupMenu implements View.OnClickListener {
    private Dialog dialog;
    private View menuView;
    private Context context;
    private View saveAction;
    private View reportAction;
    private View saveDivider;

    private String imagePath;

    public void show(final Context context, final View anchorView) {
        if (dialog == null) {
            createDialog(context);
        }

        // Visibility is reset on every show, so the report action and divider stay hidden.
        this.context = context;
        saveAction.setVisibility(View.VISIBLE);
        saveDivider.setVisibility(View.GONE);
        reportAction.setVisibility(View.GONE);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = DisplayUtils.getHeight();
        wl.width = DisplayUtils.getWidth();
        window.setAttributes(wl);
        dialog.show();
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    private void createDialog(Context context) {
        menuView = LayoutInflater.from(context).inflate(R.layout.hj_ui_detail_save_popup_menu, null);
        dialog = new Dialog(context, R.style.hj_ui_dialog_popup_style);
        dialog.setContentView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        menuView.findViewById(R.id.cancel_tv).setOnClickListener(this);
        reportAction = menuView.findViewById(R.id.video_action_report);
        saveAction = menuView.findViewById(R.id.video_action_save);
        // Save gets the single-button background once at creation, since it is the only action
        // shown.
        saveAction.setBackgroundResource(R.drawable.hj_ui_btn_selector_single);
        saveDivider = menuView.findViewById(R.id.video_save_divider);
        saveAction.setOnClickListener(this);
        reportAction.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Report clicks fall through here, as that action is never visible.
        if (id == R.id.video_action_save) {
            FileUtils.saveImageFile(context, imagePath);
            this.dialog.dismiss();
        } else if (id == R.id.cancel_tv) {
            this.dialog.dismiss();
        }
    }
}
