/*
 * Groups process-wide helpers for the push components: switching the push and alarm receivers on
 * or off, finding the current process name, creating a files subdirectory on a background thread,
 * and tracking a three-state load flag. loadState starts at -1, is written to 0 or 1 by
 * StateCheckTask after postStateCheck submits it to the TaskExecutor, and is read by isDisabled
 * and isEnabled. Until that task has written a state, both readers return false.
 */
package cn.jiguang.core.service;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.Iterator;

import cn.jiguang.core.task.TaskExecutor;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.log.Logger2;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.PushReceiver;

public final class ComponentManager {
   /**
    * -1 means not yet checked; StateCheckTask writes 0 or 1.
    */
   public static int loadState = -1;
   /**
    * Package-private so that StateCheckTask can read its tags, messages and marker file name by
    * index.
    */
   static final String[] strings;

   /**
    * Starts a new thread on each call; nothing here waits for it to finish.
    */
   public static void createFilesDirAsync(Context context) {
      (new FilesDirCreator(context)).start();
   }

   /**
    * Both receivers are switched together with DONT_KILL_APP, so the running app is not killed.
    * Enabling also schedules the alarm, while disabling cancels it and unregisters the push
    * receiver.
    */
   public static void setReceiversEnabled(Context context, boolean enabled) {
      try {
         PackageManager packageManager = context.getPackageManager();
         ComponentName pushReceiver = new ComponentName(context.getApplicationContext(), PushReceiver.class);
         ComponentName alarmReceiver = new ComponentName(context.getApplicationContext(), AlarmReceiver.class);
         if(!enabled) {
            Logger2.info(strings[4], strings[7]);
            packageManager.setComponentEnabledSetting(pushReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(alarmReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            DeviceInfo.cancelAlarm(context.getApplicationContext());
            DeviceInfo.unregisterPushReceiver(context);
         } else {
            Logger2.info(strings[4], strings[6]);
            packageManager.setComponentEnabledSetting(pushReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            packageManager.setComponentEnabledSetting(alarmReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            DeviceInfo.scheduleAlarm(context.getApplicationContext());
         }
      } catch (Throwable e) {
         // Any Throwable is logged as a warning with its message, and the method returns normally.
         StringBuilder message = new StringBuilder(strings[5]);
         String detail = e.getMessage();
         String tag = strings[4];
         Logger2.warn(tag, message.append(detail).toString());
      }
   }

   public static boolean isDisabled() {
      boolean result;
      // True only after StateCheckTask has written 0; false while the state is still -1.
      if(loadState == 0) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static boolean isEnabled() {
      boolean result;
      // True only after StateCheckTask has written 1; false while the state is still -1.
      if(loadState == 1) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static String getProcessName(Context context) {
      try {
         int myPid = Process.myPid();
         // If getRunningAppProcesses returns null, the exception falls to the catch below and an
         // empty name is returned.
         Iterator<RunningAppProcessInfo> iterator = ((ActivityManager)context.getSystemService(strings[8])).getRunningAppProcesses().iterator();

         RunningAppProcessInfo info;
         // Stops at the first entry whose pid matches this process, or returns "" once the list
         // runs out.
         do {
            if(!iterator.hasNext()) {
               return "";
            }

            info = iterator.next();
         } while(info.pid != myPid);

         return info.processName;
      } catch (Throwable e) {
         StringBuilder message = new StringBuilder(strings[9]);
         String detail = e.getMessage();
         String tag = strings[4];
         Logger2.debug(tag, message.append(detail).toString());
         return "";
      }
   }

   public static void postStateCheck() {
      // Runs the check on the shared executor rather than the caller's thread, because the task
      // can sleep for about a second.
      TaskExecutor.getInstance().execute(new StateCheckTask());
   }

   static {
      // each entry is XOR-decoded with a repeating five-value key
      String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[encoded.length];
      // Same per-entry decoding as in ActionHandler, with this class's own key values.
      for(int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         int pos = 0;
         do {
            int key;
            switch(pos % 5) {
            case 0:
               key = 14;
               break;
            case 1:
               key = 73;
               break;
            case 2:
               key = 45;
               break;
            case 3:
               key = 34;
               break;
            default:
               key = 90;
            }

            chars[pos] = (char)(chars[pos] ^ key);
            pos++;
         } while(pos < chars.length);

         decoded[index] = new String(chars).intern();
      }

      strings = decoded;
   }
}
