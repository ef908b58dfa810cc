/*
 * Recomputes the ChargeView price on every text change. It parses the typed count, multiplies it
 * by rate and writes beanCount, chargeValue and the price line back into the view.
 */
package com.bralefen.sdk.hjpay.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.utils.StringUtils;

import java.util.Locale;

class ChargeViewTextWatcher implements TextWatcher {

    final ChargeView chargeView;

    ChargeViewTextWatcher(ChargeView chargeView) {
        this.chargeView = chargeView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String value = s.toString();
        try {
            if (!TextUtils.isEmpty(value)) {
                // A non-numeric entry makes parseLong throw. The catch below then leaves the
                // previous values and price line as they were.
                chargeView.beanCount = Long.parseLong(value);
                chargeView.chargeValue = chargeView.beanCount * chargeView.rate;
                // With rate 0.1, typing 123 gives 12.3. One decimal is shown, and its separator
                // follows the default locale.
                chargeView.rmbText.setText(StringUtils.getString(R.string.hj_ui_payment_charge_pay_money_value,
                        String.format(Locale.getDefault(), "%.1f", chargeView.chargeValue), chargeView.virtualName));
                if (chargeView.valueChangeListener != null) {
                    chargeView.valueChangeListener.onValueChanged();
                }
            } else {
                // Empty text resets both values and shows the default price, but does not notify
                // the listener.
                chargeView.chargeValue = 0;
                chargeView.beanCount = 0;
                chargeView.rmbText.setText(StringUtils.getString(R.string.hj_ui_payment_charge_pay_money_value,
                        StringUtils.getString(R.string.hj_ui_payment_charge_pay_default_value), chargeView.virtualName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
