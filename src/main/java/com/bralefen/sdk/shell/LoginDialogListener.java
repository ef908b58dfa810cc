/*
 * Wraps a caller's login listener so that each result is logged and the shared
 * HJSDK.Login.mIsLogining flag is cleared before the code is passed on.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.login.LoginListener;

final class LoginDialogListener implements LoginListener {
  final LoginListener loginListener;

  LoginDialogListener(LoginListener loginListener) {
    this.loginListener = loginListener;
  }

  @Override
  public void onLoginResult(int resultCode) {
    LogUtils.f("HJSDK", "login result=" + resultCode);
    // Cleared before forwarding, so the flag is reset even if the wrapped listener throws.
    HJSDK.Login.mIsLogining.set(false);
    if (this.loginListener != null)
      this.loginListener.onLoginResult(resultCode);
  }
}
