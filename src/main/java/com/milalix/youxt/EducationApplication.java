/*
 * Sets up process-wide services when the app starts and holds global static state that other
 * classes read. onCreate stores the application context, creates the storage folders, and
 * initialises RxFlux, the image loader and the file downloader. It then binds the music service
 * and, depending on saved preferences, starts push and schedules the daily alarm. The static alarm
 * helpers read the context field, so they depend on onCreate having run first. The music service
 * reference is filled in asynchronously by the service connection, so it stays null until binding
 * completes and returns to null after a disconnect.
 */
package com.milalix.youxt;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.milalix.youxt.actions.DownloadActionCreator;
import com.milalix.youxt.activity.AlarmActivity;
import com.milalix.youxt.audio.MusicPlayService;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.Constants;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.view.VideoClosePopupWindow.VideoCloseMode;
import com.hardsoftstudio.rxflux.RxFlux;
import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.Calendar;

/**
 * 应用入口：初始化RxFlux、图片加载、下载、音频服务，并保存全局状态
 */
public class EducationApplication extends Application {

	/**
	 * Set once in onCreate to the application context; cancleAlarm and getAlarmIntent are static
	 * and read it, so both need onCreate to have run.
	 */
	public static Context context;
	/**
	 * 当前登录用户，由MainStore在登录、获取用户信息、退出时同步
	 */
	public static User user;
	// 根目录与Constants.FOLDER_ROOT相同，SeriaUtils加载时读取
	public static String FOLDER_ROOT = Constants.FOLDER_ROOT;
	public static String DIR_CACHE;
	public static String cityCode;
	public static String province;
	public static boolean isFromOpenAuthoried = false;

	private static RxFlux rxFlux;

	private MusicPlayService musicPlayService;
	private VideoCloseMode videoCloseMode;

	/**
	 * Fills and clears musicPlayService as the bound service connects and disconnects, so callers
	 * of getMusicPlayService must handle null.
	 */
	private ServiceConnection musicConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			musicPlayService = ((MusicPlayService.PlayerBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			musicPlayService = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		DIR_CACHE = getCacheDir().getAbsolutePath();
		// mkdirs returns false for folders that already exist; the result is ignored, so repeat
		// launches do no harm.
		for (String folder : new String[] { FOLDER_ROOT, Constants.FOLDER_IMAGE, Constants.FOLDER_RESOURCE, Constants.FOLDER_APPWALL }) {
			new File(folder).mkdirs();
		}

		rxFlux = RxFlux.init(this);
		MainStore.instance().application = this;

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		FileDownloader.setup(this);
		// The listener is registered before bindService, so it is already in place when the
		// downloader's connection event arrives.
		FileDownloader.getImpl().addServiceConnectListener(DownloadActionCreator.instance().listener);
		FileDownloader.getImpl().bindService();

		bindMusicService();

		// Push starts when the key is absent (default true), while the reminder alarm is scheduled
		// only after the user turned it on (default false).
		if (SPUtil.getInstance().getBoolean("isShowNotifyState", true)) {
			PushAgent.getInstance(this).onAppStart();
		}
		if (SPUtil.getInstance().getBoolean("isUploadToadyCourse", false)) {
			setAlarm();
		}
	}

	public static RxFlux getRxFlux() {
		return rxFlux;
	}

	/**
	 * @param cacheOnDisk 是否缓存到磁盘（本地drawable不需要）
	 */
	public static DisplayImageOptions getImageLoaderOptions(boolean cacheOnDisk) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.resource_default_icon)
				.showImageOnFail(R.drawable.resource_default_icon)
				.cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk)
				.build();
	}

	public void bindMusicService() {
		bindService(new Intent(this, MusicPlayService.class), musicConnection, Context.BIND_AUTO_CREATE);
	}

	public MusicPlayService getMusicPlayService() {
		return musicPlayService;
	}

	public VideoCloseMode getVideoCloseMode() {
		return videoCloseMode;
	}

	public void setVideoCloseMode(VideoCloseMode videoCloseMode) {
		this.videoCloseMode = videoCloseMode;
	}

	/**
	 * 每天放学时间（下午结束时间）提醒上传今日课程
	 */
	private void setAlarm() {
		Calendar end = Calendar.getInstance();
		// Only the hour and minute of the stored millisecond value are used, read in the default
		// time zone; its date part is discarded.
		end.setTimeInMillis(SPUtil.getInstance().getLong("endTimePM", 32400000L));
		Calendar alarmTime = Calendar.getInstance();
		alarmTime.set(Calendar.HOUR_OF_DAY, end.get(Calendar.HOUR_OF_DAY));
		alarmTime.set(Calendar.MINUTE, end.get(Calendar.MINUTE));
		alarmTime.set(Calendar.SECOND, 0);
		// If today's time has already passed, the first alarm moves to tomorrow: at 18:30 with an
		// end time of 17:00, it first fires tomorrow at 17:00.
		if (alarmTime.before(Calendar.getInstance())) {
			alarmTime.add(Calendar.DAY_OF_MONTH, 1);
		}
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Fires once a day from the first trigger time and can wake the device.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY, getAlarmIntent());
	}

	/**
	 * Cancels the alarm from setAlarm because getAlarmIntent builds an equal PendingIntent, with
	 * the same request code 0 and the same target activity.
	 */
	public static void cancleAlarm() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(getAlarmIntent());
	}

	private static PendingIntent getAlarmIntent() {
		Intent intent = new Intent(context, AlarmActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT reuses any existing PendingIntent with this request code, so
		// setAlarm and cancleAlarm refer to the same one.
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
