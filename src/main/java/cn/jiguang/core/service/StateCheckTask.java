/*
 * Decides ComponentManager.loadState. It writes 0 when DeviceInfo reports the push service
 * unavailable, or when a marker file never appears and no state was set before. It writes 1 once
 * the marker file exists under the files directory. The task runs on the TaskExecutor through
 * postStateCheck and may block for about a second while polling.
 */
package cn.jiguang.core.service;

import android.content.Context;

import java.io.File;

import cn.jiguang.core.Config;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.log.Logger2;

final class StateCheckTask implements Runnable {
   @Override
   public final void run() {
      Context context = Config.context;
      if(!DeviceInfo.isPushServiceAvailable(context)) {
         ComponentManager.loadState = 0;
         return;
      }

      // polls for the marker file up to ten times, 100 ms apart
      int remaining = 10;
      // Each pass logs the remaining count, then either sleeps 100 ms and retries, or writes state
      // 1 and breaks; ten misses take about one second.
      while(remaining > 0) {
         try {
            File marker = new File(context.getFilesDir(), ComponentManager.strings[3]);
            StringBuilder message = new StringBuilder(ComponentManager.strings[0]);
            String tag = ComponentManager.strings[4];
            Logger2.verbose(tag, message.append(remaining).toString());
            if(!marker.exists()) {
               --remaining;
               Thread.sleep(100L);
               continue;
            }

            ComponentManager.loadState = 1;
         } catch (InterruptedException e) {
            // An interrupted sleep writes 1 and retries without decrementing: interrupted at
            // remaining 4, the loop restarts from 4, and even if the marker never shows, the final
            // check keeps 1.
            ComponentManager.loadState = 1;
            continue;
         } catch (Exception e) {
            // Any other exception, such as one from getFilesDir, also writes 1 and leaves the
            // loop.
            Logger2.debug(ComponentManager.strings[4], ComponentManager.strings[2]);
            ComponentManager.loadState = 1;
         }

         break;
      }

      // Only a -1 left after ten misses becomes 0; a 1 written earlier in this run or by a
      // previous run is kept.
      if(ComponentManager.loadState == -1) {
         ComponentManager.loadState = 0;
      }

      StringBuilder result = new StringBuilder(ComponentManager.strings[1]);
      int state = ComponentManager.loadState;
      String tag = ComponentManager.strings[4];
      // The final state is logged at verbose level.
      Logger2.verbose(tag, result.append(state).toString());
   }
}
