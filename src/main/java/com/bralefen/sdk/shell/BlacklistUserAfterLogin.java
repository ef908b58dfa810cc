/*
 * Deferred blacklist action run after login: success blacklists the stored uid through
 * BlackManager, and any other result goes to the favorite error handler tagged BLACKUSER.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.user.UserState;
import com.bralefen.sdk.user.blacklist.BlackManager;

final class BlacklistUserAfterLogin implements LoginListener {
  final String uid;

  BlacklistUserAfterLogin(String uid) {
    this.uid = uid;
  }

  @Override
  public void onLoginResult(int resultCode) {
    if (resultCode != LoginListener.LOGIN_SUCCESS) {
      HJSDK.Favorite.handleFavoriteError(UserState.BLACKUSER, resultCode, HJSDK.getErrorMsg(resultCode));
      return;
    }
    BlackManager.getInstance().blackUser(this.uid, false);
  }
}
