/*
 * ChargePackView variant whose money line shows the item's amount converted with the item's own
 * virtual_rate, labelled with its virtual_name instead of item.rmb.
 */
package com.bralefen.sdk.hjpay.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.utils.StringUtils;
import com.bralefen.sdk.hjpay.bean.ChargePackItem;

import java.util.Locale;

public class PartnerChargePackView extends ChargePackView {

    public PartnerChargePackView(Context context) {
        super(context);
    }

    public PartnerChargePackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PartnerChargePackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setRMBValue(ChargePackItem item) {
        // For an amount value of 200 and a virtual_rate of 0.5, this shows 100.0, formatted to one
        // decimal in the default locale.
        double coinValue = item.getAmountValue() * item.virtual_rate;
        rmbText.setText(StringUtils.getString(R.string.hj_ui_payment_charge_pay_money_value,
                String.format(Locale.getDefault(), "%.1f", coinValue), item.virtual_name));
    }
}
