/*
 * Adapts a network listener for FollowInfo results to a PartnerResultCallback by passing successes
 * and failures on unchanged. A null callback turns both events into no-ops.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.FollowInfo;

final class BlacklistListener implements ModelRequestListener<FollowInfo> {
  final PartnerResultCallback callback;

  BlacklistListener(PartnerResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onFailure(HttpError error, int errorCode, String message) {
    // The HttpError object is dropped; only the numeric code and the message reach the partner.
    if (this.callback != null)
      this.callback.onFailure(errorCode, message);
  }

  @Override
  public void onResponse(FollowInfo info) {
    if (this.callback != null)
      this.callback.onSuccess(info);
  }
}
