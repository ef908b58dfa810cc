/*
 * Runs once a login attempt finishes: on success it asks the user HTTP manager to add the stored
 * relateId as a favorite, otherwise it reports the code and its message through the favorite error
 * handler tagged ADDFAVORITE.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.user.UserHttpManager;
import com.bralefen.sdk.user.UserState;

final class AddFavoriteAfterLogin implements LoginListener {
  final String relateId;

  AddFavoriteAfterLogin(String relateId) {
    this.relateId = relateId;
  }

  @Override
  public void onLoginResult(int resultCode) {
    if (resultCode != LoginListener.LOGIN_SUCCESS) {
      HJSDK.Favorite.handleFavoriteError(UserState.ADDFAVORITE, resultCode, HJSDK.getErrorMsg(resultCode));
      return;
    }
    UserHttpManager.getInstance().addFavorite(this.relateId, null);
  }
}
