/*
 * Reacts to a tap on the charge button of a PaymentBaseActivity: it checks connectivity first,
 * then routes the tap by whether a pack or a positive custom amount has been chosen.
 */
package com.bralefen.sdk.hjpay;

import android.view.View;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.NetworkUtils;
import com.bralefen.sdk.base.utils.ToastUtils;

class ChargeButtonClickListener implements View.OnClickListener {
    final PaymentBaseActivity activity;

    ChargeButtonClickListener(PaymentBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a connection, a toast is shown and nothing else runs.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtils.showShort(activity, R.string.hj_ui_network_disabled);
            return;
        }
        // A selected pack with a non-null value takes priority over any custom amount; a custom
        // value of zero or below falls through to the empty-input hint.
        if (activity.selectedPackView != null && activity.selectedPackView.getValue() != null) {
            activity.onPaymentResultReceived();
        } else if (activity.customChargeView.getChargeValue() > 0) {
            activity.initListeners();
        } else {
            ToastUtils.showShort(activity, R.string.hj_ui_payment_charge_pay_empty_hint);
        }
    }
}
