/*
 * Turns taps on the playback notification's buttons into static AudioPlayerService commands.
 * onReceive compares the broadcast action with the five action constants and calls the one
 * matching helper, and each helper forwards to a single AudioPlayerService method. An action that
 * matches none of them does nothing.
 */
package com.milalix.youxt.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milalix.youxt.interfacecallback.AudioPlayerCommandInterface;
import com.milalix.youxt.service.AudioPlayerService;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayNotificationServiceReceiver extends BroadcastReceiver {
	/**
	 * AudioPlayNotificationManagerService builds its button intents from these same constants, so
	 * changing a value changes both the sender and the matcher.
	 */
	public static final String NOTIFICATION_ITEM_BUTTON_LAST = "com.milalix.youxt.receiver.AudioPlayNotificationServiceReceiver.last";
	public static final String NOTIFICATION_ITEM_BUTTON_PLAY = "com.milalix.youxt.receiver.AudioPlayNotificationServiceReceiver.play";
	public static final String NOTIFICATION_ITEM_BUTTON_NEXT = "com.milalix.youxt.receiver.AudioPlayNotificationServiceReceiver.next";
	public static final String NOTIFICATION_ITEM_BUTTON_DELETE = "com.milalix.youxt.receiver.AudioPlayNotificationServiceReceiver.delete";
	public static final String NOTIFICATION_ITEM_BUTTON_OPEN_APP = "com.milalix.youxt.receiver.AudioPlayNotificationServiceReceiver.open";
	
	public static List<AudioPlayerCommandInterface> listenerList = new ArrayList<AudioPlayerCommandInterface>();
	@Override
	public void onReceive(Context context, Intent intent) {
		// The actions are distinct, so at most one branch runs for each broadcast.
		String action=intent.getAction();    
		if(action.equals(NOTIFICATION_ITEM_BUTTON_LAST)){
			sendPreCommand();
		}else if(action.equals(NOTIFICATION_ITEM_BUTTON_PLAY)){
			sendSwitchPlayStateCommand();
		}
		else if(action.equals(NOTIFICATION_ITEM_BUTTON_NEXT)){
			sendNextCommand();
		}else if(action.equals(NOTIFICATION_ITEM_BUTTON_DELETE)){
			sendCloseCommand();
			
		}else if(action.equals(NOTIFICATION_ITEM_BUTTON_OPEN_APP)){
			sendEnterAppCommand();
		}
	}
	private void sendEnterAppCommand() {
		// In AudioPlayerService, enterCommand only writes a log line.
		AudioPlayerService.enterCommand();
		
	}
	private void sendCloseCommand() {
		AudioPlayerService.closeCommand();
	}
	private void sendNextCommand() {
		AudioPlayerService.nextCommand();
	}

	private void  sendSwitchPlayStateCommand() {
		AudioPlayerService.switchPlayCommand();
		
	}
	private void sendPreCommand() {
		AudioPlayerService.preCommand();
	}

}
