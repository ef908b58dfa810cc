/*
 * Handles the partner's answer to a login request. A true result continues with
 * HJSDK.Login.checkLogin using the same listener. A false result or a failure ends in
 * LOGIN_ERROR_PARTNER, and a check that throws ends in the exception's code.
 */
package com.bralefen.sdk.shell;

import android.app.Activity;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.shell.exception.HjSdkException;

final class PartnerLoginRequestCallback implements PartnerResultCallback<Boolean> {
  final Activity context;
  final LoginListener loginListener;

  PartnerLoginRequestCallback(Activity context, LoginListener loginListener) {
    this.context = context;
    this.loginListener = loginListener;
  }

  @Override
  public void onFailure(int errorCode, String message) {
    if (this.loginListener != null)
      this.loginListener.onLoginResult(LoginListener.LOGIN_ERROR_PARTNER);
  }

  @Override
  public void onSuccess(Boolean result) {
    if (result.booleanValue()) {
      try {
        HJSDK.Login.checkLogin(this.context, this.loginListener);
        return;
      } catch (HjSdkException e) {
        e.printStackTrace();
        if (this.loginListener != null) {
          this.loginListener.onLoginResult(e.errorCode);
          return;
        }
      }
    }
    if (this.loginListener != null) {
      this.loginListener.onLoginResult(LoginListener.LOGIN_ERROR_PARTNER);
    }
  }
}
