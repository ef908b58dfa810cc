/*
 * Runs the background start-up steps in order: cloud control, push, resources, then preloading of
 * gift animation images.
 */
package com.bralefen.sdk.shell;

import com.bralefen.sdk.base.resource.ResourceHelper;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.cloudcontrol.ControlManager;
import com.bralefen.sdk.imchat.push.PushHelper;
import com.bralefen.sdk.liveinteract.gift.animation.AnimImageLoader;

final class BackgroundInitTask implements Runnable {
  @Override
  public void run() {
    // Any Throwable is caught and logged, so a failing step skips the steps after it but does not
    // kill the thread running this task.
    try {
      ControlManager.getInstance().initCloudControl();
      PushHelper.getInstance().init();
      ResourceHelper.init();
      AnimImageLoader.getInstance().preload();
    } catch (Throwable e) {
      LogUtils.f("HJSDK", "init thread crash", e);
    }
  }
}
