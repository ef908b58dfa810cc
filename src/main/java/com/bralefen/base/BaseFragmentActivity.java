/*
 * Fragment-based base activity with no title bar and volume keys routed to the music stream. It
 * reports notification entry, pause and resume to EventAgentWrapper and tracks the destroyed and
 * stopped states for subclasses.
 */
package com.bralefen.base;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;

public class BaseFragmentActivity extends FragmentActivity {
	protected boolean destroyed;
	/**
	 * True from onStop until the next onResume, not onStart.
	 */
	protected boolean stopped;
	
	@Override
	protected void onCreate(Bundle bundle) {
		// Window features must be requested before content is set, so this comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		destroyed = false;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		try {
		    if (getIntent() != null) {
		        // Extras are unmarshalled with the app's class loader so app Parcelable types
		        // resolve; any failure is only printed.
		        getIntent().setExtrasClassLoader(BaseFragmentActivity.class.getClassLoader());
		    }
		} catch (Throwable e) {
		    e.printStackTrace();
		}
		
		// The same -1 check as onNewIntent: only intents carrying notification_type are reported.
		int notificationType = getIntent().getIntExtra("notification_type", -1);
		if (notificationType != -1) {
			EventAgentWrapper.onEnterFromNotification(this, notificationType, getIntent().getStringExtra("notification_traceid"));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
		    intent.setExtrasClassLoader(BaseFragmentActivity.class.getClassLoader());
		} catch (SecurityException e) {
		    e.printStackTrace();
		}
		
		int notificationType = intent.getIntExtra("notification_type", -1);
		if (notificationType != -1) {
			EventAgentWrapper.onEnterFromNotification(this, notificationType, intent.getStringExtra("notification_traceid"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		EventAgentWrapper.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		EventAgentWrapper.onResume(this);
		stopped = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}
	
}
