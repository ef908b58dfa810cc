/*
 * Handles taps on the ChargeView container. It does what a tap on the edit field does, then moves
 * focus into the field and toggles the soft keyboard.
 */
package com.bralefen.sdk.hjpay.view;

import android.view.View;

class ChargeViewContainerClickListener implements View.OnClickListener {

    final ChargeView chargeView;

    ChargeViewContainerClickListener(ChargeView chargeView) {
        this.chargeView = chargeView;
    }

    @Override
    public void onClick(View v) {
        chargeView.valueEdit.setCursorVisible(true);
        if (chargeView.valueChangeListener != null) {
            chargeView.valueChangeListener.onValueChanged();
        }
        chargeView.setSelected(true);
        // Focus is requested first because toggleKeyboard(true) acts only when the field is
        // focused.
        if (!chargeView.valueEdit.hasFocus()) {
            chargeView.valueEdit.requestFocus();
        }
        chargeView.toggleKeyboard(true);
    }
}
