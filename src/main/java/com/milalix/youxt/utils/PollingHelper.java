/*
 * Repeats a Runnable on the given Handler. Each runnable is wrapped once in a task that runs it
 * and then reschedules itself, and taskMap keys these wrappers by the original runnable so that
 * they can be cancelled and reused.
 */
package com.milalix.youxt.utils;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class PollingHelper{
	private Handler handler ;
	private Map taskMap = new HashMap();
	
	public PollingHelper(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * 开始轮询
	 */
	public void startPolling(final Runnable runnable ,final long interval){
		startPolling(runnable, interval, false);
	}
	
	/**
	 * 开始轮询（可选择立即进行一次调用）
	 */
	public void startPolling(final Runnable runnable ,final long interval,boolean immediate){
		// Runs the runnable immediately on the calling thread, before anything is scheduled.
		if(immediate) runnable.run();
		
		Runnable task = (Runnable)taskMap.get(runnable);
		if(task==null){
			task = new Runnable(){
				public void run(){
					runnable.run();
					post(runnable, interval);
				}
			};
			taskMap.put(runnable, task);
		}
		// post removes any pending copy of the wrapper first, so repeated start calls do not stack
		// parallel loops.
		post(runnable, interval);
	}
	
	/**
	 * 结束轮询
	 */
	public void endPolling(Runnable runnable){
		if(taskMap.containsKey(runnable)){
			Runnable task = (Runnable)taskMap.get(runnable);
			// Only pending callbacks are removed. The map entry stays, so a later start reuses the
			// same wrapper.
			handler.removeCallbacks(task);
		}
	}
	
	private void post(Runnable runnable ,long interval){
		Runnable task = (Runnable)taskMap.get(runnable);
		handler.removeCallbacks(task);
		handler.postDelayed(task, interval);
	}
}
