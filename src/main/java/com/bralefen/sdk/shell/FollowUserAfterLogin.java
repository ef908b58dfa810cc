/*
 * Deferred follow run after login: success sends a follow request for the stored uid with a fixed
 * "0" argument, and any other result goes to the favorite error handler tagged FOLLOW.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.user.UserHttpManager;
import com.bralefen.sdk.user.UserState;

final class FollowUserAfterLogin implements LoginListener {
  final String uid;

  FollowUserAfterLogin(String uid) {
    this.uid = uid;
  }

  @Override
  public void onLoginResult(int resultCode) {
    if (resultCode != LoginListener.LOGIN_SUCCESS) {
      HJSDK.Favorite.handleFavoriteError(UserState.FOLLOW, resultCode, HJSDK.getErrorMsg(resultCode));
      return;
    }
    UserHttpManager.getInstance().followUser(this.uid, "0", null);
  }
}
