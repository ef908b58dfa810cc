/*
 * Two-button prompt dialog with title and content text. Its cancel and confirm clicks reach one
 * Listener through separate listener objects. The dialog never dismisses itself, so the Listener
 * decides whether to close it.
 */
package com.bralefen.sdk.hjbaseui.dialog;

import android.content.Context;
import android.view.View;

import com.bralefen.sdk.base.R;
import com.bralefen.views.TextViewWithFont;

public class TipDialog extends CommonDialog {

    /**
     * Package-visible so the click listener classes can read it at click time; while it is null,
     * both buttons do nothing.
     */
    protected Listener listener;

    private TextViewWithFont titleView;
    private TextViewWithFont contentView;

    private TextViewWithFont cancelButton;
    private TextViewWithFont confirmButton;

    public TipDialog(Context context) {
        super(context);
        setContentView(R.layout.hj_ui_dialog_tip);
        titleView = (TextViewWithFont) findViewById(R.id.txt_title);
        contentView = (TextViewWithFont) findViewById(R.id.txt_content);

        cancelButton = (TextViewWithFont) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        confirmButton = (TextViewWithFont) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * GONE removes the title's space from the layout, not just its text.
     */
    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setConfirmText(String confirm) {
        confirmButton.setText(confirm);
    }

    public void setCancelText(String cancel) {
        cancelButton.setText(cancel);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }


    public interface Listener {
        void onConfirm(TipDialog dialog);

        void onCancel(TipDialog dialog);
    }
}
