/*
 * Turns a login result code into a PartnerResultCallback call. Success yields onSuccess(true), and
 * any other code yields onFailure with that code and HJSDK.getErrorMsg's message. A null callback
 * ignores both.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.login.LoginListener;

final class LoginCallbackAdapter implements LoginListener {
  final PartnerResultCallback callback;

  LoginCallbackAdapter(PartnerResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onLoginResult(int resultCode) {
    if (resultCode == LoginListener.LOGIN_SUCCESS) {
      if (this.callback != null)
        this.callback.onSuccess(Boolean.valueOf(true));
      return;
    }
    if (this.callback != null)
      this.callback.onFailure(resultCode, HJSDK.getErrorMsg(resultCode));
  }
}
