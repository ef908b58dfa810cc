/*
 * When run, clears the activity's wxPayStarted flag, reaching the activity through the given web
 * view client.
 */
package com.bralefen.sdk.hjpay;

class H5PayResetRunnable implements Runnable {

    final H5PayActivity.H5PayWebViewClient holder;

    H5PayResetRunnable(H5PayActivity.H5PayWebViewClient holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.activity.wxPayStarted = false;
    }
}
