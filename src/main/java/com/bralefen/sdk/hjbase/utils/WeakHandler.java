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
            if (mWeakRef.get() != null) {
            	//弱引用的对象可能在两次get之间被回收，此处忽略空指针异常
            	try {
                    mWeakRef.get().handleMessage(msg);
				} catch (NullPointerException e) {
				}
            }
    }
}
