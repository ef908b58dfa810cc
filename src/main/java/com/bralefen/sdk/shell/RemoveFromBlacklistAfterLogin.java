/*
 * Deferred blacklist removal run after login: success removes the stored uid from the blacklist
 * through BlackManager, and any other result goes to the favorite error handler tagged
 * BLACKCANCELUSER.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.user.UserState;
import com.bralefen.sdk.user.blacklist.BlackManager;

final class RemoveFromBlacklistAfterLogin implements LoginListener {
  final String uid;

  RemoveFromBlacklistAfterLogin(String uid) {
    this.uid = uid;
  }

  @Override
  public void onLoginResult(int resultCode) {
    if (resultCode != LoginListener.LOGIN_SUCCESS) {
      HJSDK.Favorite.handleFavoriteError(UserState.BLACKCANCELUSER, resultCode, HJSDK.getErrorMsg(resultCode));
      return;
    }
    BlackManager.getInstance().blackCancelUser(this.uid, false);
  }
}
