/*
 * Handles JPush broadcasts: every action is logged with a readable dump of its extras, and only a
 * tapped notification leads to further work. onReceive compares the action with the JPush
 * constants. For ACTION_NOTIFICATION_OPENED it hands the extras to openNotification, which reads a
 * news item from the notification's JSON extra and opens the home screen, then the news detail
 * screen. printBundle is used only for the log line.
 */
package com.daldavan.changchunheadline.receiver;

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
        System.out.println("[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            System.out.println("[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            System.out.println("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            System.out.println("[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            System.out.println("[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("[MyReceiver] 用户点击打开了通知");
            openNotification(context, bundle);


        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            System.out.println("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            System.out.println("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            System.out.println("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Each extra is read with the getter matching the type JPush stores: the notification id as
     * int, the connection flag as boolean, the JSON extra field by field, and everything else as a
     * string. Bundle.getString returns null for values that are not Strings.
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra adds nothing to the dump, only an info log.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                // Every top-level JSON field becomes its own line, prefixed with the outer key,
                // and optString turns nested values into text. A parse failure is logged and the
                // dump goes on with the next key.
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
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

    //打开通知对应的新闻详情
    private void openNotification(Context context, Bundle bundle) {

        // The extra must be a JSON object with newsId, detailLink, content and newsTitle.
        // getString throws JSONException for any missing key, and the catch below then drops the
        // click before either activity starts.
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            JSONObject jsonObject = new JSONObject(extra);


            CollectModel collectModel = new CollectModel();

            CollectModel.CollectBody collectBody = collectModel.new CollectBody();

            CollectModel.CollectBody.Collect collect = collectBody.new Collect();
            collect.id = jsonObject.getString("newsId");
            collect.detailLink = jsonObject.getString("detailLink");
            collect.content = jsonObject.getString("content");
            collect.title = jsonObject.getString("newsTitle");
            // No picture data is read from the JSON, so picurl is set to an empty list.
            collect.picurl = new ArrayList<>();
            // HomeActivity is started first as a launcher-style MAIN intent. With NEW_TASK and
            // RESET_TASK_IF_NEEDED this brings the app's task forward, and the detail activity
            // started next is placed above it, so backing out returns to home.
            Intent homeIntent = new Intent("android.intent.action.MAIN");
            homeIntent.addCategory("android.intent.category.LAUNCHER");
            ComponentName cn = new ComponentName(context, HomeActivity.class);
            homeIntent.setComponent(cn);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(homeIntent);

            Intent detailIntent = new Intent(context, NewsDetailActivity.class);
            // NEW_TASK is required because the context a BroadcastReceiver gets is not an
            // Activity.
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            detailIntent.putExtra("collect", collect);
            context.startActivity(detailIntent);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
