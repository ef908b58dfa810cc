/*
 * Handles taps on the edit field itself. It shows the cursor, notifies the value-change listener
 * and marks the whole ChargeView selected, without changing focus or the keyboard.
 */
package com.bralefen.sdk.hjpay.view;

import android.view.View;

class ChargeViewClickListener implements View.OnClickListener{

    final ChargeView chargeView;

    ChargeViewClickListener(ChargeView chargeView) {
        this.chargeView = chargeView;
    }

    @Override
    public void onClick(View v) {
        chargeView.valueEdit.setCursorVisible(true);
        if (chargeView.valueChangeListener != null) {
            chargeView.valueChangeListener.onValueChanged();
        }
        chargeView.setSelected(true);
    }
}
