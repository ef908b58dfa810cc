/*
 * Alias requests are matched to their answers by a sequence number. setAlias stores the callback
 * under a new number and asks the service to send the alias. Whichever comes first, onAliasResult
 * or the 20-second timeout, reaches answer, removes the entry and calls back on the main thread.
 * stopPush and resumePush write the stored switch before sending the start intent, so the switch
 * is already updated when the intent goes out.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.cache.PushStateManager;
import cn.jiguang.core.Config;
import cn.jiguang.core.service.ServiceController;
import cn.jpush.android.service.PushService;

/**
 * Push entry points the app uses, joined to the push client: init starts PushService, stopPush/resumePush keep
 * the switch in PushStateManager and tell the service, setAlias goes to the server through the service's
 * connection and is answered with the server's code, or 6002 when no answer comes in time.
 */
public class JPushInterface {
    /**
     * Actions of the broadcasts sent to the app; PushReceiver sends ACTION_NOTIFICATION_RECEIVED
     * and ACTION_NOTIFICATION_OPENED.
     */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    /**
     * Keys of the extras carried on those intents.
     */
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /** The server did not answer in time. */
    static final int ERROR_TIMEOUT = 6002;
    /**
     * Time after which an alias request with no answer is reported as ERROR_TIMEOUT.
     */
    static final long ALIAS_TIMEOUT_MS = 20000L;

    /**
     * Source of alias sequence numbers; it starts at 0, so the first request gets 1.
     */
    private static final AtomicInteger sequences = new AtomicInteger();
    /**
     * Maps a sequence number to {alias, callback}; an entry lasts until its first answer or its
     * timeout.
     */
    private static final Map<Integer, Object[]> pendingAliases = new ConcurrentHashMap<Integer, Object[]>();

    /**
     * Config and core are set up first, then the stored push switch is reloaded, then the service
     * is started.
     */
    public static void init(Context context) {
        Config.init(context);
        JCoreInterface.init(context);
        PushStateManager.getInstance().refresh(context);
        tellService(context, ServiceController.ACTION_START);
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        // Drawn even when there is no callback, so the service always gets a sequence number.
        final int sequence = sequences.incrementAndGet();
        // With no callback nothing is stored and no timeout is set, but the request is still sent.
        if (callback != null) {
            pendingAliases.put(sequence, new Object[]{alias, callback});
            // Fires on the main thread after 20 s; if the server has already answered, the entry
            // is gone and answer does nothing.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    answer(sequence, ERROR_TIMEOUT);
                }
            }, ALIAS_TIMEOUT_MS);
        }
        context.startService(new Intent(context, PushService.class).setAction(ServiceController.ACTION_ALIAS)
                .putExtra(ServiceController.EXTRA_SEQUENCE, sequence).putExtra(ServiceController.EXTRA_ALIAS, alias));
    }

    /** The push server's code for alias request {@code sequence}; the first answer (or the timeout) wins. */
    public static void onAliasResult(final int sequence, final int code) {
        // Posted to the main thread, where the timeout also runs, so both paths into answer run
        // one after the other.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer(sequence, code);
            }
        });
    }

    private static void answer(int sequence, int code) {
        // remove lets each sequence be answered only once. Example: the server answers 0 at 5 s,
        // so the callback gets 0; the timeout at 20 s then finds no entry. Tags are always null.
        Object[] pending = pendingAliases.remove(sequence);
        if (pending != null) {
            ((TagAliasCallback) pending[1]).gotResult(code, (String) pending[0], null);
        }
    }

    /**
     * Reloads the switch before reading it instead of trusting the cached value.
     */
    public static boolean isPushStopped(Context context) {
        PushStateManager.getInstance().refresh(context);
        return !PushStateManager.getInstance().isPushEnabled();
    }

    public static void stopPush(Context context) {
        PushStateManager.getInstance().setPushEnabled(context, false);
        tellService(context, ServiceController.ACTION_STOP);
    }

    public static void resumePush(Context context) {
        PushStateManager.getInstance().setPushEnabled(context, true);
        tellService(context, ServiceController.ACTION_RESUME);
    }

    /**
     * startService creates the service if it is not running and then delivers the action to it.
     */
    private static void tellService(Context context, String action) {
        context.startService(new Intent(context, PushService.class).setAction(action));
    }
}
