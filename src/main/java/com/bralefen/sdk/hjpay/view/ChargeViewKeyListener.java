/*
 * Hides the soft keyboard when Enter is pressed in the charge field and consumes that key. Every
 * other key passes through unhandled.
 */
package com.bralefen.sdk.hjpay.view;

import android.view.KeyEvent;
import android.view.View;

class ChargeViewKeyListener implements View.OnKeyListener {

    final ChargeView chargeView;

    ChargeViewKeyListener(ChargeView chargeView) {
        this.chargeView = chargeView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The event action is not checked, so both the press and the release of Enter reach this
        // branch.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            chargeView.toggleKeyboard(false);
            return true;
        } else {
            return false;
        }
    }
}
