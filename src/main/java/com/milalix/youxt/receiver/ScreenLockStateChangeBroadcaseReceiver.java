/*
 * On any screen lock state broadcast, whatever its action, starts a background thread that waits
 * 1500 ms and then refreshes the person table through PersonTableNotifyUtils.
 */
package com.milalix.youxt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.milalix.youxt.utils.PersonTableNotifyUtils;

/**
 * 屏幕锁定状态发生变化的广播
 *
 */
public class ScreenLockStateChangeBroadcaseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {

		String intentAction = intent.getAction();
		final Context tempContext=context;
		new Thread(){
			@Override
			public void run() {
				
				// Sleeping here keeps the delay off the receiver's thread.
				SystemClock.sleep(1500);
				/**
				 * 屏幕锁定状态变化时，刷新类目数据
				 */
				PersonTableNotifyUtils.initOrUpdatePersonTable(tempContext);
			}
		}.start();
	}
}
