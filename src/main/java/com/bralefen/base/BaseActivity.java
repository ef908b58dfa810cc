/*
 * Base activity that routes volume keys to the music stream and reports lifecycle events to
 * EventAgentWrapper. These are entry from a notification, pause and resume, and page start and end
 * keyed by the runtime class name, so each subclass counts as its own page. destroyed lets
 * subclasses check whether onDestroy has run.
 */
package com.bralefen.base;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.bralefen.sdk.hjbase.eventbus.EventAgentWrapper;

public class BaseActivity extends Activity {
	protected boolean destroyed;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		destroyed = false;
		
		// -1 means the extra is absent; the trace id may then be missing too.
		int notificationType = getIntent().getIntExtra("notification_type", -1);
		if (notificationType != -1) {
			EventAgentWrapper.onEnterFromNotification(this, notificationType, getIntent().getStringExtra("notification_traceid"));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		int notificationType = intent.getIntExtra("notification_type", -1);
		if (notificationType != -1) {
			EventAgentWrapper.onEnterFromNotification(this, notificationType, intent.getStringExtra("notification_traceid"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		EventAgentWrapper.onPause(this);
		EventAgentWrapper.onPageEnd(this, this.getClass().getName());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		EventAgentWrapper.onResume(this);
		EventAgentWrapper.onPageStart(this, this.getClass().getName());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		destroyed = true;
	}
}
