/*
 * Deferred unfollow run after login: success sends a follow-cancel request for the stored uid, and
 * any other result goes to the favorite error handler tagged FOLLOWCANCEL.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.user.UserHttpManager;
import com.bralefen.sdk.user.UserState;

final class CancelFollowAfterLogin implements LoginListener {
  final String uid;

  CancelFollowAfterLogin(String uid) {
    this.uid = uid;
  }

  @Override
  public void onLoginResult(int resultCode) {
    if (resultCode != LoginListener.LOGIN_SUCCESS) {
      HJSDK.Favorite.handleFavoriteError(UserState.FOLLOWCANCEL, resultCode, HJSDK.getErrorMsg(resultCode));
      return;
    }
    UserHttpManager.getInstance().followCancel(this.uid, null);
  }
}
