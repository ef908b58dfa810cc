/*
 * Fans out connectivity, screen-on and screen-off broadcasts to a static set of listeners. The
 * first register call installs one BroadcastReceiver on the application context, and later calls
 * only add listeners. Each broadcast reads the network type and connection state once and passes
 * them to the matching method of every listener.
 */
package com.qihoo.sdk.report.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.Collection;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;

public class ReceiverRegistry {

	public interface Listener extends EventListener {

		public void onConnectivityChanged(boolean isConnected, int connectType);
		
		public void onScreenOn(boolean isConnected, int connectType);
		
		public void onScreenOff(boolean isConnected, int connectType);
	}

	/**
	 * A HashSet created lazily by register, so a listener added twice is notified once.
	 */
	private static Collection listeners;

	/**
	 * Exceptions and several Error types are caught and printed so nothing escapes onReceive;
	 * other actions are ignored.
	 */
	private static BroadcastReceiver receiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			try{
				String action = intent.getAction();
				Util.log("BM", action);
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					Util.log("BM","网络状态已经改变");
					dispatch(context, action);
				} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
					Util.log("BM","屏幕已解锁");
					dispatch(context, action);
				} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
					Util.log("BM","已锁屏");
					dispatch(context, action);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
			}catch (StackOverflowError e) {
				e.printStackTrace();
			}catch (InternalError e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * An exception from one listener ends the loop, so later listeners miss that broadcast.
	 */
	static void dispatch(Context context, String action) {
		try{
			int connectType = Util.getNetworkType(context);
			boolean isConnected = Util.isNetworkConnected(context);
			
			Iterator<Listener> iterator = listeners.iterator();
			while (iterator.hasNext()) {
				Listener listener = (Listener) iterator.next();
				
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					listener.onConnectivityChanged(isConnected,connectType);
				} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
					listener.onScreenOn(isConnected,connectType);
				} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
					listener.onScreenOff(isConnected,connectType);
				}
			}
		}catch(Exception e){
			Util.logError("BM", "", e);
		}
	}

	/**
	 * Keeps the receiver from being registered more than once; nothing in this class sets it back
	 * to false.
	 */
	private static boolean registered = false;

	private static void registerReceiver(Context context) {
		
		Util.log("BM","StartRegisterReceiver:" + registered + ",listeners.size:" + listeners.size());
		if (!registered) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			// Registering on the application context ties the receiver to the application rather
			// than to the caller's component.
			context.getApplicationContext().registerReceiver(receiver,intentFilter);
			registered = true;
		}
		Util.log("BM","EndRegisterReceiver:" + registered + ",listeners.size:" + listeners.size());
	}

	public static void register(Context context, Listener listener) {
		// The set must exist before registerReceiver runs, since that method logs
		// listeners.size().
		if (listeners == null) {
			listeners = new HashSet();
		}
		listeners.add(listener);
		registerReceiver(context);
	}
	

}
