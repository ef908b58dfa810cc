/*
 * Tracks the device's network type and tells registered listeners when it changes. The single
 * shared instance registers itself for connectivity broadcasts on the app context when first
 * created and records the current type at once. Each matching broadcast re-reads the type, and
 * listeners hear only of a new value, never a repeat.
 */
package com.bralefen.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.NetworkUtils;
import com.bralefen.sdk.hjbase.base.KeepProguard;

import java.util.HashSet;

public class NetworkMonitor extends BroadcastReceiver implements KeepProguard {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly built
     * monitor.
     */
    private static volatile NetworkMonitor instance;
    private final HashSet<NetworkChangeListener> listeners = new HashSet<>();
    // -1 until the first check, so the first known type is always dispatched
    private int networkType = -1;

    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    private NetworkMonitor() {
        initReceiver(AppConfig.getAppContext());
    }

    private void initReceiver(Context context) {
        context.registerReceiver(this, new IntentFilter(CONNECTIVITY_CHANGE_ACTION));
        // No listener can be added yet, so this first call only records the type; a listener added
        // later hears nothing until the type next changes.
        dispatchNetworkChange(context);
    }

    public void unInit() {
        AppConfig.getAppContext().unregisterReceiver(this);
    }

    private void dispatchNetworkChange(Context context) {
        int type = NetworkUtils.getNetWorkType(context);
        // A broadcast that leaves the type as it was stops here with no callbacks.
        if (networkType == type) {
            return;
        }
        networkType = type;
        // notify a snapshot so listeners may add or remove themselves during the callback
        HashSet<NetworkChangeListener> copy;
        synchronized (listeners) {
            copy = new HashSet<>(listeners);
        }
        for (NetworkChangeListener l : copy) {
            try {
                l.onNetworkChange(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {
            dispatchNetworkChange(context);
        }
    }

    public void addNetworkChangeListener(NetworkChangeListener listener) {
        synchronized (listeners) {
            // A listener already present, by equals and hashCode, is left as the only copy.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeNetworkChangeListener(NetworkChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
