/*
 * Dimmed dialog that asks for a ticket price and hands it to a TicketListener as an int. Confirm
 * trims the text, then rejects each of these with a toast and without closing: empty input, text
 * Integer.parseInt cannot read, zero, and anything above 999. Only a value that passes every check
 * reaches the listener and dismisses the dialog. Cancel only dismisses.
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

public class TicketInputDialog extends BaseDialog implements View.OnClickListener {
    private TextView sureButton;
    private TextView cancelButton;
    private EditText priceInput;
    private Context context;
    private TicketListener listener = null;

    public TicketInputDialog(Context context) {

        super(context, R.style.hj_ui_dialog_dim_style);
        this.context = context;

        setContentView(R.layout.hj_ui_live_interact_popup_secret_ticket_input);
        initViews();
    }

    public void initViews() {
        sureButton = (TextView) findViewById(R.id.tv_sure);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        priceInput = (EditText) findViewById(R.id.edit_price);

        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sure) {
            String price = priceInput.getText().toString().trim();
            if (TextUtils.isEmpty(price)) {
                ToastUtils.showShort(AppConfig.getAppContext(), "请输入价格");
                return;
            }
            Integer priceInt;
            try {
                // parseInt throws on digits beyond int range, so input like 99999999999 is caught
                // here rather than by the 999 check below.
                priceInt = Integer.parseInt(price);
            } catch (NumberFormatException e) {
                ToastUtils.showShort(AppConfig.getAppContext(), "价格不得大于999");
                return;
            }
            // After these checks a value like 50 goes through, while 0 and 1000 are refused.
            if (priceInt == 0) {
                ToastUtils.showShort(AppConfig.getAppContext(), "请输入有效价格");
                return;
            }
            if (priceInt > 999) {
                ToastUtils.showShort(AppConfig.getAppContext(), "价格不得大于999");
                return;
            }
            if (listener != null) {
                // The dialog still closes when no listener is set, so the price is then dropped.
                listener.onTicketPriceConfirmed(priceInt);
            }
            this.dismiss();
        } else if (id == R.id.tv_cancel) {
            this.dismiss();
        }
    }

    public void setListener(TicketListener listener) {
        this.listener = listener;
    }

    public interface TicketListener {
        void onTicketPriceConfirmed(int price);
    }
}
