/*
 * Dimmed loading dialog built from a fixed layout, with a text line that can be set before or
 * while it is showing.
 */
package com.bralefen.sdk.hjbaseui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bralefen.sdk.base.R;

public class LoadingDialog extends Dialog {
    private Context context;
    private Activity activity = null;
    private String message;
    private TextView loadingText;

    public LoadingDialog(Context context) {
        super(context, R.style.hj_ui_dialog_dim_style);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.hj_ui_loading_black);
        loadingText = (TextView) findViewById(R.id.black_loading_text);
    }

    /**
     * Both show methods make the dialog closable by the back key or an outside touch before
     * showing it.
     */
    public void showLoading() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        show();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void setMessage(String message) {
        this.message = message;
        // The text is applied only if the layout supplied the text view; the value is kept in
        // message either way.
        if (loadingText != null) {
            loadingText.setText(message);
        }
    }

    public void showMessage(String message) {
        setMessage(message);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        show();
    }


}
