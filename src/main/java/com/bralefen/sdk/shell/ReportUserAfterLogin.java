/*
 * Deferred user report run after login: success reports the stored uid with its reason through the
 * user HTTP manager, and any other result goes to the favorite error handler tagged REPORTUSER.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.user.UserHttpManager;
import com.bralefen.sdk.user.UserState;

final class ReportUserAfterLogin implements LoginListener {
  final String uid;
  final String reason;

  ReportUserAfterLogin(String uid, String reason) {
    this.uid = uid;
    this.reason = reason;
  }

  @Override
  public void onLoginResult(int resultCode) {
    if (resultCode != LoginListener.LOGIN_SUCCESS) {
      HJSDK.Favorite.handleFavoriteError(UserState.REPORTUSER, resultCode, HJSDK.getErrorMsg(resultCode));
      return;
    }
    UserHttpManager.getInstance().reportUser(this.uid, this.reason, null);
  }
}
