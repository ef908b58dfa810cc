/*
 * Adapts a network listener for ReplyInfo results to a PartnerResultCallback, passing successes
 * and failures on unchanged. A null callback makes both events no-ops.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.hjbase.env.PartnerResultCallback;
import com.bralefen.sdk.hjbase.network.HttpError;
import com.bralefen.sdk.hjbase.network.Request.ModelRequestListener;
import com.bralefen.sdk.hjdata.bean.ReplyInfo;

final class RepliesListener implements ModelRequestListener<ReplyInfo> {
  final PartnerResultCallback callback;

  RepliesListener(PartnerResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onFailure(HttpError error, int errorCode, String message) {
    if (this.callback != null)
      this.callback.onFailure(errorCode, message);
  }

  @Override
  public void onResponse(ReplyInfo info) {
    if (this.callback != null)
      this.callback.onSuccess(info);
  }
}
