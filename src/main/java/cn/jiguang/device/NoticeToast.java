package cn.jiguang.device;

import android.content.Context;
import android.widget.Toast;

/** Posted to the main thread by DeviceInfo.showNotification when no PushReceiver is declared: shows the notice as a toast instead. */
final class NoticeToast implements Runnable {
    private final Context context;
    private final String notification;

    NoticeToast(Context context, String notification) {
        this.context = context;
        this.notification = notification;
    }

    @Override
    public void run() {
        Toast.makeText(context, notification, Toast.LENGTH_LONG).show();
    }
}
