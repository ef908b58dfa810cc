/*
 * Plugin proxy callback for video playback. On continue it shows a traffic warning whose continue
 * action, DetailVideoContinueListener, opens the detail video for relateId; a finishing activity
 * skips this.
 */
package com.bralefen.sdk.shell;

import android.app.Activity;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.hjbase.plugin.PluginProxy;
import com.bralefen.views.NetWorkWarn;

final class WatchVideoPluginCallback implements PluginProxy.Callback {
  final Activity context;
  final String relateId;

  WatchVideoPluginCallback(Activity context, String relateId) {
    this.context = context;
    this.relateId = relateId;
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onContinue() {
    if (this.context.isFinishing())
      return;
    new NetWorkWarn(this.context, R.string.hj_ui_traffic_opt, R.string.hj_ui_traffic_ok, new DetailVideoContinueListener(this));
  }
}
