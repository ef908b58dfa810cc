/*
 * Holds a follow or fan list request until login completes. On success it loads one page of
 * pageSize entries from offset and sends it to modelRequestListener, and a login failure goes to
 * callback with its message.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.login.LoginListener;
import com.bralefen.sdk.user.UserHttpManager;

final class GetFollowListAfterLogin implements LoginListener {
  final PartnerResultCallback callback;
  /**
   * Only compared with 0 in onLoginResult and never range-checked, so 1 and -1 both select the fan
   * list.
   */
  final int type;
  final int pageSize;
  final String offset;
  final ModelRequestListener modelRequestListener;

  GetFollowListAfterLogin(PartnerResultCallback callback, int type, int pageSize, String offset,
      ModelRequestListener modelRequestListener) {
    this.callback = callback;
    this.type = type;
    this.pageSize = pageSize;
    this.offset = offset;
    this.modelRequestListener = modelRequestListener;
  }

  @Override
  public void onLoginResult(int resultCode) {
    // Only this branch uses callback; the list result and its errors go to modelRequestListener.
    if (resultCode != LoginListener.LOGIN_SUCCESS) {
      if (this.callback != null)
        this.callback.onFailure(resultCode, HJSDK.getErrorMsg(resultCode));
      return;
    }
    // type 0 loads the followed users, any other type the fans
    if (this.type == 0) {
      UserHttpManager.getInstance().getMyFollow(this.pageSize, this.offset, this.modelRequestListener);
      return;
    }
    UserHttpManager.getInstance().getMyFan(this.pageSize, this.offset, this.modelRequestListener);
  }
}
