/*
 * Runs a list of Runnables in turn on one background thread: each pass calls every task in order,
 * then sleeps 1 ms. startAndWait starts the thread and polls until run reports RUN_RUNNING.
 * shutdown stops and joins it, and release shuts it down if needed and drops the tasks.
 */
package com.welsatix.worker;

import com.media.utils.Logger2;
import com.media.utils.RunState;

import java.util.ArrayList;
import java.util.List;

public class TaskThread extends Thread {
	private final static String TAG = "MTThread";
	private volatile RunState state = RunState.RUN_NONE;
	private volatile boolean stopRequested = false;
	
	private List<Runnable> tasks = null;
	
	public TaskThread(){
		this.tasks = new ArrayList<Runnable>();
	}
	public int addTask(Runnable task){
		if(task != null){
			this.tasks.add(task);
			return 0;
		}else
			return -19;
	}
	public int startAndWait(){
		//start;
		int ret = 0;
		// This is set before start so the poll below waits for run to replace it with RUN_RUNNING.
		// Each poll sleeps at least 1 ms, so the -17 timeout fires after about 500 ms.
		this.state = RunState.RUN_STRATE;
		start();
		//wait;
		int timeout=0;
		while(this.state != RunState.RUN_RUNNING){
			try {
				Thread.sleep(1);
				timeout++;
				if(timeout>500){//> 500ms
					ret = -17;
					Logger2.e(TAG, "wait running OverTime");
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		return ret;
	}

	public int shutdown(){
		try {
			this.state = RunState.RUN_STOP;
			this.stopRequested = true;
			// The interrupt wakes run from its sleep, whose catch breaks the loop. The flag is
			// otherwise checked only between tasks, so a task already running finishes first.
			this.interrupt();
			this.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void run() {
		this.state = RunState.RUN_RUNNING;
		while(!stopRequested)
		{
			for(int i=0;i<this.tasks.size() && !stopRequested;i++) {
				Runnable task = this.tasks.get(i);
				if(task != null) {
					task.run();
				}
			}
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				Logger2.e(TAG, "run error");
				e.printStackTrace();
				break;
			}
		}
	}
	
	public void release() {
		// Skips shutdown when it already ran; on a thread that was never started, join returns at
		// once.
		if(RunState.RUN_STOP != this.state) {
			this.shutdown();
		}
		if(this.tasks != null) {
			this.tasks.clear();
			this.tasks = null;
		}
	}
	
}
