/*
 * Continue handler for the traffic warning shown before a detail video. Continuing starts the
 * detail video activity with the relateid and context taken from the plugin callback that built
 * it, and cancelling does nothing.
 */
package com.bralefen.sdk.shell;

import android.content.Intent;

import com.bralefen.views.NetWorkWarn;

class DetailVideoContinueListener implements NetWorkWarn.ContinueListener {
  final WatchVideoPluginCallback closure;

  DetailVideoContinueListener(WatchVideoPluginCallback closure) {
    this.closure = closure;
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onContinue() {
    Intent intent = new Intent();
    intent.setClassName(closure.context, "com.bralefen.sdk.liveplay.detail.DetailVideoActivity");
    intent.putExtra("relateid", closure.relateId);
    closure.context.startActivity(intent);
  }
}
