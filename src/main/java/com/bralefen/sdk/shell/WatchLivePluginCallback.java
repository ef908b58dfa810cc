/*
 * Plugin proxy callback for watching live. On continue it hands the activity, the focus info list
 * and the bundle to HJSDK.LivePlay.doWatchLive, unless the activity is finishing. Cancel does
 * nothing.
 */
package com.bralefen.sdk.shell;

import android.app.Activity;
import android.os.Bundle;

import com.bralefen.sdk.hjbase.plugin.PluginProxy;

import java.util.List;

final class WatchLivePluginCallback implements PluginProxy.Callback {
  final Activity context;
  final List focusInfos;
  final Bundle bundle;

  WatchLivePluginCallback(Activity context, List focusInfos, Bundle bundle) {
    this.context = context;
    this.focusInfos = focusInfos;
    this.bundle = bundle;
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onContinue() {
    if (this.context.isFinishing())
      return;
    HJSDK.LivePlay.doWatchLive(this.context, this.focusInfos, this.bundle);
  }
}
