/*
 * Dispatches messages posted to a looper on behalf of a ServiceController, turning each message
 * code into a call on the controller, the request manager, or device and configuration helpers.
 * Every message is logged before anything else. If the message's data names a target other than
 * Config.sdkName, the message is forwarded with its bundle through ConfigStore instead of being
 * handled here. Codes 1006 and 1007 only reschedule codes 1011 and 1010 on this same handler, so
 * their delays form a small timer chain. Codes in the 7300 and 7400 ranges read an id, a payload
 * or a Request object from the message and pass it on.
 */
package cn.jiguang.core.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jiguang.core.Config;
import cn.jiguang.cache.ConfigStore;
import cn.jiguang.cache.LoginHelper;
import cn.jiguang.cache.PushStateManager;
import cn.jiguang.core.connection.ServiceType;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.device.StringUtils2;
import cn.jiguang.extension.action.ActionTrigger;
import cn.jiguang.log.Logger2;

final class ActionHandler extends Handler {
   /**
    * Controller whose context and methods every handled code acts on; set once at construction.
    */
   final ServiceController owner;
   /**
    * Table of log tags, messages and bundle keys, filled once by the static block; index 11 is the
    * log tag used by every case.
    */
   private static final String[] strings;

   public ActionHandler(ServiceController owner, Looper looper) {
      super(looper);
      this.owner = owner;
   }

   @Override
   public final void handleMessage(Message message) {
      // Stays 1 only when getData() returns null, in which case the target name is treated as
      // empty and the message is handled locally.
      int noData = 1;
      super.handleMessage(message);
      StringBuilder logText = new StringBuilder(strings[3]);
      String text = message.toString();
      String tag = strings[11];
      Logger2.verbose(tag, logText.append(text).toString());

      String value;
      try {
         Bundle data = message.getData();
         if(data != null) {
            noData = 0;
         }

         if(noData != 0) {
            value = "";
         } else {
            // Target name read from the bundle under key strings[5]; when it is empty or null,
            // isEmpty routes the message to the switch below.
            value = data.getString(strings[5]);
         }

         // messages addressed elsewhere are forwarded with their data
         if(!StringUtils2.isEmpty(value) && !value.equals(Config.sdkName)) {
            ConfigStore.getInstance();
            ConfigStore.forward(this.owner.context, value, data);
            return;
         }

         // Reached only when the target name is empty or equals Config.sdkName.
         switch(message.what) {
         case 1001:
            Logger2.debug(strings[11], strings[12]);
            DeviceInfo.scheduleAlarm(this.owner.context.getApplicationContext());
            // After rescheduling the alarm, the stored service type is reset to
            // ServiceType.DEFAULT.
            LoginHelper.setServiceType(this.owner.context, ServiceType.DEFAULT);
            return;
         case 1002:
            ActionTrigger.trigger(this.owner.context);
            return;
         case 1003:
            this.owner.restart();
            return;
         case 1004:
            ServiceController.notifyNetworkChanged(this.owner, true);
            return;
         case 1005:
            ServiceController.notifyNetworkChanged(this.owner, false);
            return;
         case 1006:
            // Cancels any pending resume (1010) and idle check (1011), then queues a fresh idle
            // check 3 s out, so repeated 1006 messages keep pushing the check back: 1006 at 0 s, 1
            // s and 2 s leaves a single 1011 at about 5 s.
            this.removeMessages(1011);
            this.removeMessages(1010);
            this.sendEmptyMessageDelayed(1011, 3000L);
            return;
         case 1007:
            // Unlike 1006, earlier pending 1010 messages are not removed, so two 1007 messages
            // close together queue two resumes, each 200 ms after its own 1007.
            this.sendEmptyMessageDelayed(1010, 200L);
            return;
         case 1010:
            ServiceController.resumeConnection(this.owner);
            return;
         case 1011:
            this.owner.checkIdle();
            return;
         case 1022:
            // Same action as 1010, but run at once rather than after the 200 ms delay.
            ServiceController.resumeConnection(this.owner);
            return;
         case 1031:
            DeviceInfo.scheduleAlarm(this.owner.context.getApplicationContext());
            return;
         case 1032:
            PushStateManager.getInstance().refresh(this.owner.context);
            return;
         case 7301:
            ServiceController controller = this.owner;
            // Bundle.getLong returns 0 when the key is absent, so a message with no id passes id 0
            // to the controller.
            long id = message.getData().getLong(strings[7]);
            ServiceController.timeoutRequest(controller, id);
            return;
         case 7303:
            controller = this.owner;
            id = message.getData().getLong(strings[7]);
            ServiceController.resendRequest(controller, id);
            return;
         // 7303 and 7304 take the same path and both resend the request with this id.
         case 7304:
            controller = this.owner;
            id = message.getData().getLong(strings[7]);
            ServiceController.resendRequest(controller, id);
            return;
         case 7306:
            controller = this.owner;
            id = message.getData().getLong(strings[7]);
            // arg2 is passed through as the result value for the request with this id.
            int extra = message.arg2;
            ServiceController.deliverRequestResult(controller, id, extra);
            return;
         case 7307:
            // Only clears the shared in-progress flag; no other state is touched.
            SyncState.inProgress.set(false);
            return;
         case 7401:
            Bundle requestData = message.getData();
            boolean noRequestData;
            if(requestData == null) {
               noRequestData = true;
            } else {
               noRequestData = false;
            }

            if(noRequestData) {
               Logger2.error(strings[11], strings[9]);
               return;
            }

            // Type, payload and name come from the same bundle, and the name key strings[8] is
            // shared with case 7402.
            int type = requestData.getInt(strings[2]);
            byte[] payload = requestData.getByteArray(strings[4]);
            String name = requestData.getString(strings[8]);
            RequestManager.getInstance().sendRequest(payload, name, type);
            return;
         case 7402:
            Bundle resultData = message.getData();
            boolean noResultData;
            if(resultData == null) {
               noResultData = true;
            } else {
               noResultData = false;
            }

            if(noResultData) {
               Logger2.error(strings[11], strings[13]);
               return;
            }

            String resultName = resultData.getString(strings[8]);
            // Reads the id from message.getData() a second time, which is the same bundle already
            // checked for null above.
            long resultId = message.getData().getLong(strings[7]);
            Object result = message.obj;
            RequestManager.getInstance().handleResult(resultId, resultName, result);
            return;
         case 7403:
            // A null obj and a non-Request obj each log their own warning, and the message is then
            // dropped.
            if(message.obj != null) {
               if(message.obj instanceof Request) {
                  Request request = (Request)message.obj;
                  RequestManager.getInstance().addRequest(request);
                  return;
               }

               value = strings[11];
               String wrongType = strings[1];
               Logger2.warn(value, wrongType);
               return;
            }

            value = strings[11];
            String missing = strings[10];
            Logger2.warn(value, missing);
            return;
         case 7404:
            // Mirrors 7403 with removeRequest and different warning messages.
            if(message.obj != null) {
               if(message.obj instanceof Request) {
                  Request request = (Request)message.obj;
                  RequestManager.getInstance().removeRequest(request);
                  return;
               }

               value = strings[11];
               String wrongType = strings[0];
               Logger2.warn(value, wrongType);
               return;
            }

            value = strings[11];
            String missingRequest = strings[14];
            Logger2.warn(value, missingRequest);
            return;
         default:
            // Unknown codes are logged as a warning with the numeric code appended.
            StringBuilder unknown = new StringBuilder(strings[6]);
            int what = message.what;
            value = strings[11];
            Logger2.warn(value, unknown.append(what).toString());
         }
      } catch (Exception e) {
         // Any exception from a case is swallowed here, so one bad message does not propagate out
         // of handleMessage to the looper's thread.
         ;
      }
   }

   static {
      // each entry is XOR-decoded with a repeating five-value key
      String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      // Every entry is interned, and the array is assigned to strings only after the loop has
      // finished.
      String[] decoded = new String[encoded.length];
      for(int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         int pos = 0;
         do {
            int key;
            // The key cycles every five characters: position 7 gives 7 % 5 = 2 and uses the third
            // value.
            switch(pos % 5) {
            case 0:
               key = 13;
               break;
            case 1:
               key = 66;
               break;
            case 2:
               key = 125;
               break;
            case 3:
               key = 89;
               break;
            default:
               key = 74;
            }

            chars[pos] = (char)(chars[pos] ^ key);
            pos++;
         } while(pos < chars.length);

         decoded[index] = new String(chars).intern();
      }

      strings = decoded;
   }
}
