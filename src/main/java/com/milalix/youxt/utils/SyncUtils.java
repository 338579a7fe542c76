/*
 * Starts screen mirroring, choosing a path from the device brand and API level. For Samsung and
 * Xiaomi devices, any supported version goes straight to the wireless display settings screen.
 * Other brands call CommonUtil.syncScreen when the API level is at least 17 and DisplayManager
 * loads. Otherwise a tip dialog is shown, with a button to open those settings only when the
 * version is supported.
 */
package com.milalix.youxt.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.milalix.youxt.bean.MobileInfo;

public class SyncUtils {
	
	public static final String tip_sync_support_xiaomi = "请在设置中查找“无线显示”或“WLAN Display”选项，以开启或关闭同屏功能。如没有上述选项，则您的手机不支持同屏";
	 public static final String tip_sync_support_samsung = "请在“设置”中查找“AllShare Cast”、“Screen Mirroring”或“屏幕共享”选项，以开启或关闭同屏功能。如没有上述选项，则您的手机不支持同屏";
	 public static final String tip_sync_support_fail_version_general="抱歉，安卓4.2以下系统不支持同屏功能";
	 public static final String tip_sync_support_fail_dm_="请在设置中查找“无线显示”或“屏幕共享”选项，以开启或关闭同屏功能。如没有上述选项，则您的手机不支持同屏";
	 public static final String dialog_button_dismiss_cancle="取消";
	 public static final String dialog_button_dismiss_know="我知道了";
	 public static final String dialog_button_find_desc="去找找";
	 public static final String tip_sync_exception="同屏功能异常提示";
	 
	 
	 /**
	  * Stored in lowercase and compared case-insensitively, so "Samsung" and "XIAOMI" also match.
	  */
	 public static final String samSungName="samsung";
	 public static final String xiaoMiName="xiaomi";
	 
	/**
	 * 
	 * @param attachActivity 挂接的 activity
	 */
	public static void syncPrecess(Activity attachActivity){
		try{
			// Any exception along the way, such as a null brand, a non-numeric SDK string or a
			// missing settings activity, is caught here and only printed.
			MobileInfo mobileInfo = CommonUtil.getMobileInfo();
			if(mobileInfo!=null){
				String brean = mobileInfo.getBrean(); 
				boolean isSupportVersion = SyncUtils.isSupportVersion(mobileInfo);
				if(brean.equalsIgnoreCase(samSungName)||brean.equalsIgnoreCase(xiaoMiName)){
					SyncUtils.proSpeciMobile(isSupportVersion, brean, attachActivity);
				}else{
					SyncUtils.proceGeneralMobile(isSupportVersion, brean, attachActivity);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("syncProcesess exception:"+e.getMessage());
		}
	}
	
	
	/**
	 * A supported version without the DisplayManager class gets a dialog that offers the settings
	 * screen. An unsupported version gets an information dialog with a single dismiss button.
	 */
	private static void proceGeneralMobile(boolean isSupportVersion,String brean,Activity attachActivity)  {
		if(isSupportVersion){
			if(isDisplayManagerExist()){
				CommonUtil.syncScreen(attachActivity);
			}else{
				showDialogTip(tip_sync_support_fail_dm_, true, attachActivity,dialog_button_dismiss_cancle,dialog_button_find_desc);
			}
		}else{
			showDialogTip(tip_sync_support_fail_version_general, false,  attachActivity,dialog_button_dismiss_know,"");
		}
	}
	
	
	/**
	 * Opens the wireless display settings with request code 0. Neither argument changes what
	 * happens.
	 */
	public static void proSpeciMobile(boolean isSupportVersion,String brean,Activity activity) throws Exception{
		activity.startActivityForResult(new Intent("android.settings.WIFI_DISPLAY_SETTINGS"), 0);
	}
	
	
	public static boolean isDisplayManagerExist(){
		boolean result=false;
		try {
			// Checks for the class by name, so the result reflects what the running platform
			// provides.
			Class.forName("android.hardware.display.DisplayManager");
			result=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean isSupportVersion(MobileInfo mobileInfo)  throws Exception
	{
		boolean isSupportVersion=false;
		// Parses the SDK string and compares it with 17: "16" gives false and "17" gives true. A
		// non-numeric string throws NumberFormatException to the caller.
		int mobileVersion = Integer.parseInt(mobileInfo.getSdkVersion());
		int supportVersion = 17;
		if(mobileVersion >= supportVersion){
			isSupportVersion = true;
		}
		return isSupportVersion;
	}
	
	
	public static  void showDialogTip(String dialogDesc,boolean isShowOkButton,final Activity activity,String cancleDesc,final String confirmDesc){
		String string_tip="提示";
		final String string_confirm=confirmDesc;
		String string_cancle=cancleDesc;
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		dialog.setTitle(string_tip);
		dialog.setMessage(dialogDesc);
		// The positive button is added only on request and opens the same settings screen as
		// proSpeciMobile. The negative button always appears and only dismisses the dialog.
		if(isShowOkButton){
			dialog.setPositiveButton(string_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					activity.startActivityForResult(new Intent("android.settings.WIFI_DISPLAY_SETTINGS"), 0);
				}
			});
		}
		dialog.setNegativeButton(string_cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	
	
	
}
