/*
 * Passes the live cloud SDK's log lines to debug logging under the livecloud tag, ignoring level
 * and type.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.base.utils.LogUtils;
import com.qihoo.livecloud.tools.LogPrintCallBack;

final class LiveCloudLogPrinter implements LogPrintCallBack {
  @Override
  public void logPrint(int level, int type, String message) {
    LogUtils.d("livecloud", message);
  }
}
