/*
 * Registers callbacks per message type in a SparseArray of copy-on-write lists, all guarded by the
 * instance lock. Each message is posted to the main looper, where the list for its type is fetched
 * under the lock and iterated outside it. Since the lists are copy-on-write, a callback can
 * register or unregister during delivery without breaking the loop.
 */
package com.bralefen.sdk.imchat.push;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.bralefen.sdk.imchat.push.callback.PushCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 推送消息分发：按类型注册 PushCallback，消息在主线程交给该类型的所有回调
 */
public class PushManager {
    private static PushManager instance;

    private final SparseArray<List<PushCallback>> callbacks = new SparseArray<List<PushCallback>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    private PushManager() {
    }

    public synchronized void registerCallback(int type, PushCallback callback) {
        List<PushCallback> list = callbacks.get(type);
        if (list == null) {
            // Created even for a null callback, so a type can end up with an empty list.
            list = new CopyOnWriteArrayList<PushCallback>();
            callbacks.put(type, list);
        }
        // Null callbacks and duplicates (by equals) are skipped, so each callback is called once
        // per message.
        if (callback != null && !list.contains(callback)) {
            list.add(callback);
        }
    }

    public synchronized void unRegisterCallback(int type, PushCallback callback) {
        List<PushCallback> list = callbacks.get(type);
        if (list != null) {
            list.remove(callback);
        }
    }

    public void sendPushOnMainThread(final int type, final Object message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<PushCallback> list;
                synchronized (PushManager.this) {
                    list = callbacks.get(type);
                }
                if (list == null) {
                    // No list registered for this type: the message is dropped.
                    return;
                }
                for (PushCallback callback : list) {
                    callback.onPush(type, message);
                }
            }
        });
    }
}
