/*
 * Runs a Looper on its own thread and executes each posted MessageTask there, one at a time in
 * posting order. run creates the handler and then sets ready; post needs that handler, so callers
 * should wait for isReady(). quit2 stops the loop, after which run logs and the thread ends.
 */
package com.norrovan;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralrito.log.Logger2;

public class LooperThread extends Thread{
	private static final String TAG = "threadpool";
	private static final int MSG_RUN = 1;
	
	public boolean isReady() {
		return ready;
	}

	private volatile boolean ready = false;
	volatile MessageHandler  handler = null;
	
	public int post(MessageTask task){
		if(task == null) {
			return -1;
		}
		
		Message msg = handler.obtainMessage();
		msg.what	= MSG_RUN;
		msg.obj		= task;
		handler.sendMessage(msg);
		return 0;
	}
	
	/**
	 * Clears every pending callback and message of the handler passed in, not this thread's
	 * handler.
	 */
	public int cancel(Handler caller){
		if(caller!=null){
			caller.removeCallbacksAndMessages(null);
		}
		return 0;
	}
	
	public int quit2(){
		if(handler!=null){
			handler.getLooper().quit();
		}
		return 0;
	}
	public void run() {
		Looper.prepare();
		// Created after Looper.prepare so it binds to this thread's looper.
		handler = new MessageHandler();
		if(handler == null){
			return;
		}
		ready=true;
        Looper.loop();
        Logger2.info(TAG, "Looper end!=====");
	}
	
	@SuppressLint("HandlerLeak")
	private class MessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			Logger2.info(TAG, "handlemessage msg "+msg.what);
			// Messages with any other what value are ignored.
			if(msg.what == MSG_RUN){
				MessageTask task = (MessageTask) msg.obj;
				task.execute();
			}
		}
	}
}
