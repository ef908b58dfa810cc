/*
 * Hands the service's lifecycle to the ServiceController singleton: creation, each start intent
 * and destruction. Binding is not offered.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.jiguang.core.service.ServiceController;

/** The push service the manifest declares: its life and start intents go to ServiceController. */
public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        ServiceController.getInstance().onCreate(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceController.getInstance().onStartCommand(intent);
        // START_STICKY has the system recreate the service after it is killed; such a restart can
        // deliver a null intent, which is passed to the controller as it is.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The controller is torn down before the framework's own onDestroy runs.
        ServiceController.getInstance().onDestroy();
        super.onDestroy();
    }
}
