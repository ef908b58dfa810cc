/*
 * Holds a blacklist page request until login completes. On success it fetches pageSize entries
 * from offset through BlackManager, with the page result going to modelRequestListener.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.user.blacklist.BlackManager;

final class GetBlacklistAfterLogin implements LoginListener {
  /**
   * Receives only login failures; a successful page or a request error is delivered to
   * modelRequestListener instead.
   */
  final PartnerResultCallback callback;
  final int pageSize;
  final String offset;
  final ModelRequestListener modelRequestListener;

  GetBlacklistAfterLogin(PartnerResultCallback callback, int pageSize, String offset,
      ModelRequestListener modelRequestListener) {
    this.callback = callback;
    this.pageSize = pageSize;
    this.offset = offset;
    this.modelRequestListener = modelRequestListener;
  }

  @Override
  public void onLoginResult(int resultCode) {
    // A failed login never reaches modelRequestListener, so callers relying only on that listener
    // get no signal in this case.
    if (resultCode != LoginListener.LOGIN_SUCCESS) {
      if (this.callback != null)
        this.callback.onFailure(resultCode, HJSDK.getErrorMsg(resultCode));
      return;
    }
    BlackManager.getInstance().getBlackList(this.pageSize, this.offset, this.modelRequestListener);
  }
}
