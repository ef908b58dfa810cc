/*
 * Bottom menu offering report and, optionally, save-image actions for one item. Callers pick the
 * mode with configureReport or configureSave, which set the relateId and the save flag, and then
 * call show. The dialog is created on the first show and reused afterwards, with action visibility
 * recomputed on every show, and each action dismisses the menu after it runs.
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
import com.bralefen.sdk.hjbaseui.dialog.ReportDialog;
import com.bralefen.sdk.liveplay.R;

public class SharePopup implements View.OnClickListener {
    private Dialog dialog;
    private View menuView;
    private Context context;
    private String relateId;
    private String imagePath;
    private View saveAction;
    private View reportAction;
    private View saveDivider;
    /**
     * Set by configureSave and cleared by configureReport; it starts false, so show without
     * configuring hides the save action.
     */
    private boolean saveEnabled;

    public void show(final Context context, final View anchorView) {
        // The dialog and its views are built from the first context passed; later calls only
        // replace the context used by the actions.
        if (dialog == null) {
            createDialog(context);
        }
        this.context = context;
        if (saveEnabled) {
            saveDivider.setVisibility(View.VISIBLE);
            saveAction.setVisibility(View.VISIBLE);
        } else {
            saveDivider.setVisibility(View.GONE);
            saveAction.setVisibility(View.GONE);
            // With save hidden, the report button takes the single-button background.
            reportAction.setBackgroundResource(R.drawable.hj_ui_btn_selector_single);
        }

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Setting y to the screen height places the window as low as it can go, and the width
        // spans the whole screen.
        wl.x = 0;
        wl.y = DisplayUtils.getHeight();
        wl.width = DisplayUtils.getWidth();
        window.setAttributes(wl);
        dialog.show();
    }

    public void configureReport(String relateId) {
        this.relateId = relateId;
        this.saveEnabled = false;
    }

    public void configureSave(String relateId, String imagePath) {
        this.relateId = relateId;
        this.imagePath = imagePath;
        this.saveEnabled = true;
    }

    private void createDialog(Context context) {
        menuView = LayoutInflater.from(context).inflate(R.layout.hj_ui_detail_more_popup_menu, null);
        dialog = new Dialog(context, R.style.hj_ui_dialog_popup_style);
        dialog.setContentView(menuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);

        menuView.findViewById(R.id.cancel_tv).setOnClickListener(this);
        reportAction = menuView.findViewById(R.id.video_action_report);
        saveAction = menuView.findViewById(R.id.video_action_save);
        saveDivider = menuView.findViewById(R.id.video_save_divider);
        saveAction.setOnClickListener(this);
        reportAction.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_action_report) {
            // The local ReportDialog shadows the field, so the popup itself is reached as
            // this.dialog.
            ReportDialog dialog = new ReportDialog(context, "");
            dialog.setRelateid(relateId);
            dialog.show();
            this.dialog.dismiss();
        } else if (id == R.id.video_action_save) {
            // imagePath is set only by configureSave; report mode leaves whatever value was there
            // before.
            FileUtils.saveImageFile(context, imagePath);
            this.dialog.dismiss();
        } else if (id == R.id.cancel_tv) {
            this.dialog.dismiss();
        }
    }
}
