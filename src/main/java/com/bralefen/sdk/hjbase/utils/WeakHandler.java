/*
 * A Handler that passes each message to an IHandler held only through a WeakReference, so pending
 * messages don't keep that object reachable. Once it is collected, messages are dropped. The
 * Looper constructor chooses the delivery thread.
 */
package com.bralefen.sdk.hjbase.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
	
	private WeakReference<IHandler> mWeakRef = null;
	 
	public WeakHandler(IHandler handleBack)
	{
		super();
		mWeakRef = new WeakReference<IHandler>(handleBack);
	}
	
	public WeakHandler(IHandler handleBack, Looper looper)
	{
		super(looper);
		mWeakRef = new WeakReference<IHandler>(handleBack);
	}
	
    public void handleMessage(Message msg) {
            if(mWeakRef == null) return;
            IHandler handler = mWeakRef.get();
            if (handler != null) {
            	//弱引用只取一次，避免两次get之间对象被回收
                handler.handleMessage(msg);
            }
    }
}
