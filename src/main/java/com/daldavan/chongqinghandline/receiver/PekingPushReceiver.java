/*
 * Receives JPush broadcasts and branches on the intent action: most actions are only printed to
 * standard output, while a notification tap opens a news article. onReceive first prints every
 * extra through printBundle, which reads each key with the getter matching its expected type and
 * expands the JSON extra into one line per inner key. openNotification parses that same JSON extra
 * into a Collect object and starts the home screen and the detail screen together, so backing out
 * of the detail lands on the home screen.
 */
package com.daldavan.chongqinghandline.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.daldavan.chongqinghandline.model.CollectModel;
import com.daldavan.chongqinghandline.ui.activity.HomeActivity;
import com.daldavan.chongqinghandline.ui.activity.NewsDetailActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PekingPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // printBundle runs before the action branch, so the extras of every broadcast are printed
        // whatever its action.
        System.out.println("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            System.out.println("[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("[MyReceiver] 接收到推送下来的通知");
            // The notification id is stored as an int, which is why printBundle also reads this
            // key with getInt rather than getString.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            System.out.println("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("[MyReceiver] 用户点击打开了通知");
            openNotification(context, bundle);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            System.out.println("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // A broadcast without this extra reads as disconnected, because the default passed
            // here is false.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            System.out.println("[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            System.out.println("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with the getter for its type: the notification id as int, the
        // connection flag as boolean, the extra as JSON, and every other key as a string.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty or absent extra adds no line for this key and only logs a note;
                // continue then moves to the next key.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level key of the JSON extra becomes its own line, still labelled
                    // with the outer key, e.g. {"newsId":"7"} gives "value: [newsId - 7]"; a parse
                    // failure logs an error and drops only this key's lines.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void openNotification(Context context, Bundle bundle){

        // The JSON extra must hold newsId, detailLink, content and newsTitle; getString throws for
        // any missing one, and the catch at the end then drops the tap without opening anything.
        String message = bundle.getString(JPushInterface.EXTRA_EXTRA);

        try {
            JSONObject jsonObject = new JSONObject(message);
            CollectModel collectModel = new CollectModel();
            CollectModel.CollectBody collectBody = collectModel.new CollectBody();
            CollectModel.CollectBody.Collect collect = collectBody.new Collect();
            collect.id = jsonObject.getString("newsId");
            collect.detailLink = jsonObject.getString("detailLink");
            collect.content = jsonObject.getString("content");
            collect.title = jsonObject.getString("newsTitle");
            // picurl is set to an empty list so the Collect passed on does not carry a null
            // picture list.
            collect.picurl = new ArrayList<>();

            // The first intent brings up the home screen as the launcher entry; NEW_TASK is
            // required because a receiver's context is not an activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(context, HomeActivity.class));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // The detail screen receives the parsed article under the "collect" extra.
            Intent intent1 =new Intent(context, NewsDetailActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("collect", collect);

            // startActivities stacks the intents in array order, so the detail screen shows on top
            // and the home screen sits beneath it for the back button.
            context.startActivities(new Intent[] {intent, intent1});
        } catch (Exception e) {
            // Any failure, from JSON parsing to starting the activities, is only printed, and the
            // tap then opens nothing.
            e.printStackTrace();
        }
    }
}
