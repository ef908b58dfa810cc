/*
 * Continue handler for the traffic warning shown before a replay. Continuing starts the replay
 * activity in the host app's own package with every extra from the stored bundle, and cancelling
 * does nothing.
 */
package com.bralefen.sdk.shell;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bralefen.views.NetWorkWarn;

final class ReplayContinueListener implements NetWorkWarn.ContinueListener {
  final Activity context;
  final Bundle bundle;

  ReplayContinueListener(Activity context, Bundle bundle) {
    this.context = context;
    this.bundle = bundle;
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onContinue() {
    Intent intent = new Intent();
    intent.setClassName(this.context, "com.bralefen.sdk.liveplay.replay.ReplayActivity");
    intent.setPackage(this.context.getPackageName());
    intent.putExtras(this.bundle);
    this.context.startActivity(intent);
  }
}
