/*
 * Keeps one controller per process, made lazily, that turns service lifecycle calls into work on
 * its own message thread and owns the current ConnectionTask. onCreate must run first: it builds
 * the handler that onStartCommand and network changes post to. The connection field is swapped
 * only inside synchronized methods and is volatile, so other readers copy it to a local before
 * use. The static helpers take a controller and pass request ids and results on to
 * RequestManager's shared map.
 */
package cn.jiguang.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;

import cn.jiguang.cache.PushStateManager;
import cn.jiguang.core.Config;
import cn.jiguang.core.connection.ConnectionTask;

/**
 * The push service's core, one per process: the message thread with its ActionHandler and the connection to the
 * push server (ConnectionTask). PushService hands its start intents here.
 */
public final class ServiceController {
    public static final String ACTION_START = ServiceController.class.getName() + ".START";
    public static final String ACTION_STOP = ServiceController.class.getName() + ".STOP";
    public static final String ACTION_RESUME = ServiceController.class.getName() + ".RESUME";
    public static final String ACTION_ALIAS = ServiceController.class.getName() + ".ALIAS";
    public static final String EXTRA_SEQUENCE = "sequence";
    public static final String EXTRA_ALIAS = "alias";

    private static ServiceController instance;

    Context context;
    volatile ConnectionTask connection;
    private ActionHandler handler;

    public static synchronized ServiceController getInstance() {
        if (instance == null) {
            instance = new ServiceController();
        }
        return instance;
    }

    /** PushService.onCreate: the message thread and its handler. */
    public synchronized void onCreate(Context context) {
        // A second onCreate keeps the first thread and handler, so the thread is started once.
        if (handler != null) {
            return;
        }
        // The application context outlives the service that passed its own.
        this.context = context.getApplicationContext();
        Config.init(this.context);
        HandlerThread thread = new HandlerThread(ServiceController.class.getSimpleName());
        thread.start();
        handler = new ActionHandler(this, thread.getLooper());
    }

    /** PushService.onStartCommand: start (or keep) the connection, stop or resume push, send an alias. */
    public void onStartCommand(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        // Stop disables the receivers before dropping the connection; only a resume turns them
        // back on here.
        if (ACTION_STOP.equals(action)) {
            ComponentManager.setReceiversEnabled(context, false);
            stopConnection();
        } else if (ACTION_ALIAS.equals(action)) {
            // An alias goes out only on a running connection; with none it is dropped, not queued.
            ConnectionTask current = connection;
            if (current != null) {
                current.sendAlias(intent.getIntExtra(EXTRA_SEQUENCE, 0), intent.getStringExtra(EXTRA_ALIAS));
            }
        } else {
            if (ACTION_RESUME.equals(action)) {
                ComponentManager.setReceiversEnabled(context, true);
            }
            // Start, resume and a null intent all post 1011, so the connection check runs on the
            // handler thread; this needs onCreate to have set the handler.
            handler.sendEmptyMessage(1011);
        }
    }

    public void onDestroy() {
        stopConnection();
    }

    /** 1003 */
    void restart() {
        stopConnection();
        checkIdle();
    }

    /** 1011: a connection is started when push is on and none is running. */
    synchronized void checkIdle() {
        // Synchronized with stopConnection so two 1011 messages cannot both see no connection and
        // start two tasks; a stopped task is replaced too.
        ConnectionTask current = connection;
        if ((current == null || current.isStopped()) && PushStateManager.getInstance().isPushEnabled()) {
            connection = new ConnectionTask(context, handler);
            connection.start();
        }
    }

    private synchronized void stopConnection() {
        if (connection != null) {
            connection.stop();
            // Clearing the field lets the next checkIdle see no connection and start a new one.
            connection = null;
        }
    }

    /** 1004 / 1005: the network came or went. */
    private void onNetworkChanged(boolean connected) {
        if (connected) {
            // Reconnection is posted as 1006 rather than started here.
            handler.sendEmptyMessage(1006);
        } else {
            stopConnection();
        }
    }

    static void resendRequest(ServiceController controller, long id) {
        RequestManager.getInstance().resend(id);
    }

    static void deliverRequestResult(ServiceController controller, long id, int code) {
        // The int code becomes the request's result, boxed as an Integer.
        RequestManager.getInstance().handleResult(id, null, code);
    }

    static void notifyNetworkChanged(ServiceController controller, boolean connected) {
        controller.onNetworkChanged(connected);
    }

    static void timeoutRequest(ServiceController controller, long id) {
        RequestManager.getInstance().timeout(id);
    }

    static void resumeConnection(ServiceController controller) {
        // Reads the field once so a concurrent stop cannot clear it between the check and the
        // call.
        ConnectionTask current = controller.connection;
        if (current != null) {
            current.resume();
        }
    }
}
