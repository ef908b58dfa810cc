/*
 * Plugin proxy callback that, on continue, starts the live broadcast with the activity and
 * coordinates held by the StartLiveAfterLogin that created it. It skips this if that activity is
 * finishing.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.hjbase.plugin.PluginProxy;

class StartLiveCallback implements PluginProxy.Callback {
  final StartLiveAfterLogin closure;

  StartLiveCallback(StartLiveAfterLogin closure) {
    this.closure = closure;
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onContinue() {
    if (closure.context.isFinishing())
      return;
    HJSDK.Live.doStartLive(closure.context, closure.latitude, closure.longitude);
  }
}
