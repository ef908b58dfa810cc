/*
 * Deferred feed report run after login: success reports the stored relateid with its reason
 * through the user HTTP manager, and any other result goes to the favorite error handler tagged
 * REPORTFEED.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.user.UserHttpManager;
import com.bralefen.sdk.user.UserState;

final class ReportFeedAfterLogin implements LoginListener {
  final String relateid;
  final String reason;

  ReportFeedAfterLogin(String relateid, String reason) {
    this.relateid = relateid;
    this.reason = reason;
  }

  @Override
  public void onLoginResult(int resultCode) {
    if (resultCode != LoginListener.LOGIN_SUCCESS) {
      HJSDK.Favorite.handleFavoriteError(UserState.REPORTFEED, resultCode, HJSDK.getErrorMsg(resultCode));
      return;
    }
    UserHttpManager.getInstance().reportFeed(this.relateid, this.reason, null);
  }
}
