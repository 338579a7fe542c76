/*
 * When a network change broadcast arrives and CommonUtil reports the network enabled, starts a
 * background thread that waits 1.5 seconds and then refreshes the person table through
 * PersonTableNotifyUtils.
 */
package com.milalix.youxt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.PersonTableNotifyUtils;

/**
 * 网络状态发生变化的广播
 *
 */
public class NetStateChangeBroadcaseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (CommonUtil.isEnabledNetWork(context)) {
			final Context tempContext=context;
			new Thread(){
				@Override
				public void run() {
					
					// The wait runs on the new thread, so onReceive returns at once.
					SystemClock.sleep(1500);
					/**
					 * 网络状态变化时，刷新类目数据
					 */
					PersonTableNotifyUtils.initOrUpdatePersonTable(tempContext);
				}
			}.start();
		}
	}
}
