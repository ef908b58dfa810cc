/*
 * Login continuation for going live. If the activity is still open and login succeeded, it calls
 * PluginProxy.proxy with a StartLiveCallback built on this object, which later supplies the stored
 * coordinates. Otherwise it shows the error through HJSDK.handleError.
 */
package com.bralefen.sdk.shell;

import android.app.Activity;

import com.bralefen.sdk.hjbase.plugin.PluginProxy;
import com.bralefen.sdk.login.LoginListener;

final class StartLiveAfterLogin implements LoginListener {
  final Activity context;
  final String latitude;
  final String longitude;

  StartLiveAfterLogin(Activity context, String latitude, String longitude) {
    this.context = context;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public void onLoginResult(int resultCode) {
    if (this.context.isFinishing())
      return;
    if (resultCode != LoginListener.LOGIN_SUCCESS) {
      HJSDK.handleError(this.context, resultCode, HJSDK.getErrorMsg(resultCode));
      return;
    }
    PluginProxy.proxy(this.context, 0, new StartLiveCallback(this));
  }
}
