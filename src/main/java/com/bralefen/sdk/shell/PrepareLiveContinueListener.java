/*
 * Continue handler for the traffic warning shown before preparing a live broadcast. Continuing
 * opens the prepare live activity with the stored latitude and longitude as string extras, and
 * cancelling does nothing.
 */
package com.bralefen.sdk.shell;

import android.content.Context;
import android.content.Intent;

import com.bralefen.views.NetWorkWarn;

final class PrepareLiveContinueListener implements NetWorkWarn.ContinueListener {
  final Context context;
  final String latitude;
  final String longitude;

  PrepareLiveContinueListener(Context context, String latitude, String longitude) {
    this.context = context;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onContinue() {
    Intent intent = new Intent();
    intent.setClassName(this.context, "com.bralefen.sdk.live.ui.PrepareLiveActivity");
    // NEW_TASK is set because context is a plain Context here, and Android needs this flag to
    // start an activity from a non-activity context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("latitude", this.latitude);
    intent.putExtra("longitude", this.longitude);
    this.context.startActivity(intent);
  }
}
