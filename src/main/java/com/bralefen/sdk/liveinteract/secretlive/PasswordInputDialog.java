/*
 * Dimmed dialog that asks for a password and hands it to a PasswordListener. initViews binds the
 * confirm and cancel views and routes their clicks to onClick. Confirm trims the input and refuses
 * an empty result with a toast, keeping the dialog open; otherwise it passes the trimmed password
 * on and dismisses. Cancel only dismisses.
 */
package com.bralefen.sdk.liveinteract.secretlive;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.ToastUtils;

public class PasswordInputDialog extends BaseDialog implements View.OnClickListener {
    private TextView sureButton;
    private TextView cancelButton;
    private EditText passwordInput;
    private Context context;
    private PasswordListener listener = null;

    public PasswordInputDialog(Context context) {
        super(context, R.style.hj_ui_dialog_dim_style);
        this.context = context;
        // 设置dialog内容view
        setContentView(R.layout.hj_ui_live_interact_popup_secret_passwrod_input);
        initViews();
    }

    public void initViews() {
        sureButton = (TextView) findViewById(R.id.tv_sure);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        passwordInput = (EditText) findViewById(R.id.edit_password);

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sure) {
            // Trimming means input of only spaces counts as empty, and leading or trailing spaces
            // never reach the listener.
            String password = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort(AppConfig.getAppContext(), "请输入密码");
                // Returning here keeps the dialog open so the user can type again.
                return;
            }
            if (listener != null) {
                listener.onPasswordConfirmed(password);
            }
            this.dismiss();
        } else if (id == R.id.tv_cancel) {
            this.dismiss();
        }
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public interface PasswordListener {
        void onPasswordConfirmed(String password);
    }
}
