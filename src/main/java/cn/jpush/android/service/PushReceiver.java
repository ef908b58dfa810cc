package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * The push client's receiver: the network and package events DeviceInfo registers it for wake the push service;
 * a tapped push notification comes back here and goes to the app as ACTION_NOTIFICATION_OPENED.
 * {@link #deliver} turns a message the server pushed into the notification and broadcasts the app's receiver reads.
 */
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            context.sendBroadcast(toApp(context, JPushInterface.ACTION_NOTIFICATION_OPENED).putExtras(intent));
            return;
        }
        context.startService(new Intent(context, PushService.class));
    }

    /**
     * A message the server pushed: shown as a notification under the app's name (its tap opens it) and announced
     * as ACTION_NOTIFICATION_RECEIVED; {@code extras} is the message's JSON, which the app reads from EXTRA_EXTRA.
     */
    public static void deliver(Context context, int id, String extras) {
        Intent opened = new Intent(context, PushReceiver.class).setAction(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id).putExtra(JPushInterface.EXTRA_EXTRA, extras);
        PendingIntent tap = PendingIntent.getBroadcast(context, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(context.getPackageName(), name, NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(id, new Notification.Builder(context, context.getPackageName()).setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(name).setContentIntent(tap).setAutoCancel(true).build());
        context.sendBroadcast(toApp(context, JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id).putExtra(JPushInterface.EXTRA_EXTRA, extras));
    }

    private static Intent toApp(Context context, String action) {
        return new Intent(action).addCategory(context.getPackageName()).setPackage(context.getPackageName());
    }
}
