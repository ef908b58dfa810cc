/*
 * Login continuation for the payment flow: once login returns, it opens the payment activity when
 * the code is 0 and otherwise shows the error through HJSDK.handleError.
 */
package com.bralefen.sdk.shell;

import android.app.Activity;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjpay.utils.PayHelper;
import com.bralefen.sdk.login.LoginListener;

final class HJSDKPaymentClosure implements LoginListener {
  final Activity context;

  HJSDKPaymentClosure(Activity context) {
    this.context = context;
  }

  @Override
  public void onLoginResult(int resultCode) {
    // Returns before any logging or UI when the activity is already finishing, so nothing is
    // started from a closing screen.
    if (this.context.isFinishing())
      return;
    LogUtils.d("HJSDK", "watchLive:onLoginResult:loginResultCode:" + resultCode);
    if (resultCode != 0) {
      HJSDK.handleError(this.context, resultCode, HJSDK.getErrorMsg(resultCode));
      return;
    }
    PayHelper.gotoPaymentActivity(this.context);
  }
}
