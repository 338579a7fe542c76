/*
 * Static helpers shared across the app's screens. They resolve the current user id, escape URLs,
 * page and filter resource lists, and set download/open buttons from the download records and
 * DownLoadManager's task queue. They also open resources by file type in the audio service, video
 * player or a system viewer, enforce a daily play allowance kept in SPUtil, and drive the app-wall
 * install flow. Two sources of the logged-in user are read: MainStore.instance().user in
 * getUserID, and EducationApplication.user elsewhere.
 */
package com.milalix.youxt.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.activity.AudioPlayActivity;
import com.milalix.youxt.activity.ResourcePackageDetailActivity;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.AppWall;
import com.milalix.youxt.bean.AudioPlayerInfo;
import com.milalix.youxt.bean.Image;
import com.milalix.youxt.bean.MobileInfo;
import com.milalix.youxt.bean.OfflineResource;
import com.milalix.youxt.bean.PlayerVideoInfo;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.bean.ResourceModelFactory;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.bean.SubcribeResource;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.dao.ImageDao;
import com.milalix.youxt.dao.ResourceRecordDao;
import com.milalix.youxt.download.CustomDaoHelper;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.DownLoadHandler;
import com.milalix.youxt.net.DownLoadManager;
import com.milalix.youxt.service.AudioPlayerService;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.syncscreen.MiracastActivity;
import com.milalix.youxt.thread.LoadImageAsyTask;
import com.milalix.youxt.thread.NotifyServerUseResourceThread;
import com.milalix.youxt.thread.UploadTodayCourseAsy;
import com.milalix.youxt.video.PlayerVideoViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 公共工具方法
 */
public final class CommonUtil {

	/**
	 * Message code used twice in shutDownPlayerAtTime: to remove a pending stop message and to
	 * post a new one, so only one timer is pending at a time.
	 */
	private static final int SHUTDOWN_PLAYER = 1;

	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private CommonUtil() {
	}

	/**
	 * 数据所属的用户id：登录用户的id，未登录时为"0"（CustomDaoHelper.USER_ID_WITHOUT_LOGIN）
	 */
	public static String getUserID() {
		// Falls back to the not-logged-in id when there is no user or the user's id is null or
		// empty.
		User user = MainStore.instance().user;
		if (user != null && !TextUtils.isEmpty(user.userId)) {
			return user.userId;
		}
		return CustomDaoHelper.USER_ID_WITHOUT_LOGIN;
	}

	/**
	 * 友盟自定义事件统计
	 */
	public static void staticEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/**
	 * 将url中的非ASCII字符（如中文）和空格按UTF-8编码
	 */
	public static String utf8Togb2312(String url) {
		// Only characters above 0x7f are escaped, one at a time, and spaces become "%20" instead
		// of URLEncoder's "+". Other ASCII characters, including '/', ':' and '?', are kept, so a
		// whole URL stays usable. Example: "a b/中" becomes "a%20b/%E4%B8%AD". If encoding throws,
		// the raw character is appended.
		if (url == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (char c : url.toCharArray()) {
			if (c > 0x7f) {
				try {
					result.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
				} catch (Exception e) {
					result.append(c);
				}
			} else if (c == ' ') {
				result.append("%20");
			} else {
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * 分页加载到的不是第一页且没有数据时提示没有更多；list为null时不知道结果，不提示
	 */
	public static void dividePageNoDataTip(List<?> list, int start, int pageSize) {
		// A start of 0 is the first page, so an empty first page shows no toast here.
		if (list != null && start > 0 && list.isEmpty()) {
			ToastUtils.show(EducationApplication.context, "没有更多数据了");
		}
	}

	/**
	 * Returns a cancelable horizontal progress dialog that is not yet shown; the caller shows it
	 * and feeds it progress.
	 */
	public static ProgressDialog getDownLoadDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("正在下载");
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * 列表滚动到底部时加载下一页：起始位置为已有的条数
	 */
	public static void registerDividePageListener(final ListView listView, Context context, final RequestDividePageTask task) {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only once scrolling stops with the last row visible. Header and footer
				// rows are subtracted so the next offset counts data rows only. Example: 20 data
				// rows plus one footer give getCount 21 and last position 20, so updateData
				// receives 20.
				if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					int count = view.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
					task.updateData(count, Constants.pageSize, false);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Owner id used for ResourceRecordDao queries, or "0" when EducationApplication.user is null.
	 */
	private static String getRecordUserId() {
		return EducationApplication.user == null ? "0" : EducationApplication.user.userId;
	}

	/**
	 * Case-insensitive; a null type matches nothing and gives false.
	 */
	private static boolean isVideo(String type) {
		return "mp4".equalsIgnoreCase(type) || "avi".equalsIgnoreCase(type) || "flv".equalsIgnoreCase(type);
	}

	private static boolean isMedia(String type) {
		return "mp3".equalsIgnoreCase(type) || isVideo(type) || "swf".equalsIgnoreCase(type) || "rmvb".equalsIgnoreCase(type);
	}

	/**
	 * 资源按钮状态：已下载显示播放/打开；下载中显示下载中并接收进度；否则显示下载图标
	 */
	public static void initResourceStatusUi(final ResourceDetail detail, final Button btOpen, final ImageView ivDownload,
			final Activity context, final DownLoadHandler handler, final int moduleId) {
		// A resource counts as downloaded only if a record exists for this user and the file is on
		// disk. A record whose file was deleted falls through to the downloading or not-downloaded
		// branches.
		ResourceDetail downloaded = new ResourceRecordDao(context).getDownLoadResourceDetails(detail.id, getRecordUserId());
		if (downloaded != null && new File(ResourceFileUtils.getFilePathByResource(detail)).exists()) {
			if (ivDownload != null) {
				ivDownload.setVisibility(View.GONE);
			}
			btOpen.setVisibility(View.VISIBLE);
			btOpen.setText(isMedia(detail.type) ? "播放" : "打开");
			btOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openResourceFromIntent(detail, context, moduleId);
				}
			});
		} else if (DownLoadManager.findDownLoadTaskById(detail.id) != null) {
			if (ivDownload != null) {
				ivDownload.setVisibility(View.GONE);
			}
			btOpen.setVisibility(View.VISIBLE);
			btOpen.setText("下载中");
			// With no listener the button is inert while the task runs; the next line attaches
			// this row's handler to the queued task.
			btOpen.setOnClickListener(null);
			// 已在队列中的任务只换成这一行的handler
			DownLoadManager.downloadResourceDetial(detail, handler);
		} else {
			// When ivDownload is null this branch leaves no way to start a download, since the
			// open button is hidden.
			btOpen.setVisibility(View.GONE);
			if (ivDownload != null) {
				ivDownload.setVisibility(View.VISIBLE);
				ivDownload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DownLoadManager.downloadResourceDetial(detail, handler);
					}
				});
			}
		}
	}

	/**
	 * The default icon is set before the id check, so a reused view never keeps an old image and
	 * an empty id leaves the default. Otherwise the view is tagged with the id and
	 * LoadImageAsyTask gets a type code that differs per caller.
	 */
	private static void loadIcon(String id, ImageView imageView, int type) {
		imageView.setImageResource(R.drawable.resource_default_icon);
		if (TextUtils.isEmpty(id)) {
			return;
		}
		imageView.setTag(id);
		new LoadImageAsyTask(id, imageView, type).execute(id);
	}

	public static void loadResourceIcon(ResourceDetail detail, ImageView imageView) {
		loadIcon(detail.imageId, imageView, 1);
	}

	/**
	 * 打开资源：音频、视频、其他文件分别打开；list为null时只打开这一个
	 */
	public static void openFile(Context context, ResourceData resourceData, ArrayList<ResourceData> list, int index) throws Exception {
		// A null list or an index outside it is replaced by a one-item list holding resourceData
		// at index 0. Example: index 5 with 3 items plays only resourceData. Non-media files are
		// resolved through DownloadStore and must exist, or FileNotFoundException is thrown before
		// any viewer starts.
		if (list == null || index < 0 || index >= list.size()) {
			list = new ArrayList<ResourceData>();
			list.add(resourceData);
			index = 0;
		}
		if ("mp3".equalsIgnoreCase(resourceData.type)) {
			AudioControllerDelegate.getInstance().updatePlayList(list, index, true);
		} else if (isVideo(resourceData.type)) {
			Intent intent = new Intent(context, PlayerVideoViewActivity.class);
			intent.putParcelableArrayListExtra(PlayerVideoViewActivity.DATA_VIDEO_LIST, list);
			intent.putExtra(PlayerVideoViewActivity.DATA_PLAY_INDEX, index);
			// Android requires this flag when startActivity is called with a non-Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			File file = new File(DownloadStore.instance().adjustfiedVideoUrl(resourceData));
			if (!file.exists()) {
				throw new FileNotFoundException(file.getPath());
			}
			openLocalFile(context, file, resourceData.type);
		}
	}

	private static String getMimeType(String type) {
		if (type == null) {
			return "*/*";
		}
		switch (type.toLowerCase(Locale.US)) {
		case "word":
		case "doc":
		case "docx":
			return "application/msword";
		case "excel":
		case "xls":
		case "xlsx":
			return "application/vnd.ms-excel";
		case "ppt":
		case "pptx":
			return "application/vnd.ms-powerpoint";
		case "pdf":
			return "application/pdf";
		case "txt":
			return "text/plain";
		case "jpg":
		case "jpeg":
		case "png":
		case "gif":
			return "image/*";
		case "mp3":
			return "audio/*";
		default:
			return isMedia(type) ? "video/*" : "*/*";
		}
	}

	/**
	 * startActivity throws ActivityNotFoundException when no installed app handles the MIME type.
	 */
	private static void openLocalFile(Context context, File file, String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), getMimeType(type));
		context.startActivity(intent);
	}

	/**
	 * 打开视频播放的Intent，视频列表为PlayerVideoInfo
	 */
	public static Intent getVideoFileIntent(ArrayList<PlayerVideoInfo> playerVideoInfos, int startIndex) {
		// The target activity is set by class name and must read the "playerVideoInfos" and
		// "startIndex" extras. No task flag is added, so callers with a non-Activity context add
		// FLAG_ACTIVITY_NEW_TASK, as openResourceFromIntent does.
		Intent intent = new Intent();
		intent.setClassName(EducationApplication.context, "com.milalix.youxt.activity.PlayerVideoViewActivity");
		intent.putExtra("playerVideoInfos", playerVideoInfos);
		intent.putExtra("startIndex", startIndex);
		return intent;
	}

	/**
	 * 列表为空时按模块提示
	 */
	public static void showPrompt(Context context, String modelId, boolean isLocal, List<ResourceDetail> list) {
		// Null and empty lists both prompt. Only the "-201" case depends on isLocal, and unknown
		// ids get the generic text.
		if (list != null && !list.isEmpty()) {
			return;
		}
		String prompt;
		switch (modelId) {
		case "-201":
			prompt = isLocal ? "还没有下载的资源" : "还没有资源";
			break;
		case "-401":
			prompt = "还没有最近使用的资源";
			break;
		case "-501":
			prompt = "还没有收藏的资源";
			break;
		case "-601":
			prompt = "还没有文件";
			break;
		default:
			prompt = "暂无资源";
			break;
		}
		ToastUtils.show(context, prompt);
	}

	public static boolean isMobileNO(String mobile) {
		return Tools.isMobileNO(mobile);
	}

	public static boolean checkEmail(String email) {
		return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	}

	public static boolean validatePassWord(String password) {
		return Tools.validatePassWord(password);
	}

	public static int generateValidateCode() {
		return Tools.generateValidateCode();
	}

	public static boolean isTeacherUser() {
		return EducationApplication.user != null && EducationApplication.user.roleID == User.TEACHER;
	}

	public static boolean isParentUser() {
		return EducationApplication.user != null && EducationApplication.user.roleID == User.PARENT;
	}

	/**
	 * 第三方授权登录时不显示
	 */
	public static void hidenOpenAuthoriedView(View view) {
		// Only ever hides the view and never makes it visible again, so a recycled view stays
		// hidden.
		if (EducationApplication.isFromOpenAuthoried) {
			view.setVisibility(View.GONE);
		}
	}

	public static String getUUID() {
		// A random UUID without dashes, always 32 hexadecimal characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 保留两位小数
	 */
	public static double calulateDecimalPoint(double value) {
		// BigDecimal is built from the exact binary value of the double before rounding half-up.
		// Example: 2.675 is stored slightly below 2.675, so it becomes 2.67, while 1.005 likewise
		// becomes 1.0.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 今天还能否播放：日期变了重新按限制类型计时，剩余时间大于0可以播放
	 */
	public static boolean canPlay(Context context) {
		// The remaining allowance is reset once per calendar day, when the stored "playDate"
		// differs from today's "yyyyMMdd". limitType 0, 1 or 2 selects 30 minutes, 1 hour or 2
		// hours, and any other value falls back to 30 minutes. Example: limitType 2 on a new day
		// stores 7,200,000 ms. On the same day nothing is reset, and play is allowed while
		// "canPLayTime" is above 0, defaulting to 30 minutes if never written.
		SPUtil sp = SPUtil.getInstance(context);
		String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		if (!today.equals(sp.getString("playDate", ""))) {
			int[] limits = { 30 * 60 * 1000, 60 * 60 * 1000, 2 * 60 * 60 * 1000 };
			int limitType = sp.getInt("limitType", 0);
			sp.putString("playDate", today);
			sp.putInt("canPLayTime", limits[limitType >= 0 && limitType < limits.length ? limitType : 0]);
		}
		return sp.getInt("canPLayTime", 30 * 60 * 1000) > 0;
	}

	/**
	 * 按资源类型显示图标
	 */
	public static void initClassifiResourceIcon(ResourceDetail detail, ImageView imageView) {
		// A null type becomes "" and takes the default branch, which shows the generic file icon.
		String type = detail.type == null ? "" : detail.type.toLowerCase(Locale.US);
		int resId;
		switch (type) {
		case "doc":
		case "docx":
		case "word":
			resId = R.mipmap.file_icon_word;
			break;
		case "xls":
		case "xlsx":
		case "excel":
			resId = R.mipmap.file_icon_excel;
			break;
		case "ppt":
		case "pptx":
			resId = R.mipmap.file_icon_ppt;
			break;
		case "pdf":
			resId = R.mipmap.file_icon_pdf;
			break;
		case "txt":
			resId = R.mipmap.file_icon_txt;
			break;
		case "jpg":
		case "jpeg":
		case "png":
		case "gif":
			resId = R.mipmap.file_icon_image;
			break;
		case "mp3":
			resId = R.mipmap.audio;
			break;
		default:
			resId = isMedia(type) ? R.mipmap.video : R.mipmap.file;
			break;
		}
		imageView.setImageResource(resId);
	}

	/**
	 * Null is ignored, and an IOException from close is printed, not rethrown, so callers can
	 * close in finally blocks.
	 */
	public static void closeStream(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 按边长不超过800像素缩小读取图片
	 */
	public static Bitmap compressBmp(String path) {
		// Bounds are read first without decoding pixels; the sample size then doubles until the
		// longer side fits 800. Example: 3000x2000 gives 3000, 1500, then 750 at sampleSize 4. If
		// the bounds can't be read the size is -1, the loop doesn't run and decodeFile returns
		// null.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > 800) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Creates missing parent folders and overwrites an existing dst. read returns -1 at the end of
	 * the file, which ends the loop. Both streams are closed in finally even when the copy throws,
	 * and the exception still reaches the caller.
	 */
	public static void copyFile(File src, File dst) throws IOException {
		dst.getParentFile().mkdirs();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buffer = new byte[8 * 1024];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			closeStream(in);
			closeStream(out);
		}
	}

	/**
	 * The URL is escaped with utf8Togb2312 first, so non-ASCII paths reach ImageLoader
	 * percent-encoded.
	 */
	public static void downloadIcon2View(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(utf8Togb2312(url), imageView, EducationApplication.getImageLoaderOptions(true));
	}

	/**
	 * 退出：停止下载与播放
	 */
	public static void exitApp(Context context) {
		// Stops the download manager before the audio service.
		DownLoadManager.exit();
		AudioPlayerService.stop();
	}

	/**
	 * 按类型过滤："0"全部，"1"视频，"2"音频，"3"其他文件
	 */
	public static void filterFileType(String resourceType, List<ResourceDetail> list) {
		// Removes entries in place through the iterator, which avoids
		// ConcurrentModificationException. Any code other than empty, "0", "1" or "2" acts as
		// "other files". Example: "3" or "9" both keep only entries that are neither video nor
		// mp3.
		if (TextUtils.isEmpty(resourceType) || "0".equals(resourceType)) {
			return;
		}
		for (Iterator<ResourceDetail> it = list.iterator(); it.hasNext();) {
			String type = it.next().type;
			boolean keep;
			if ("1".equals(resourceType)) {
				keep = isVideo(type);
			} else if ("2".equals(resourceType)) {
				keep = "mp3".equalsIgnoreCase(type);
			} else {
				keep = !isVideo(type) && !"mp3".equalsIgnoreCase(type);
			}
			if (!keep) {
				it.remove();
			}
		}
	}

	/**
	 * Keeps only the digits and parses them. Example: "1,234" becomes 1234; null or a string
	 * without digits becomes 0.
	 */
	private static long getCount(String downloadCount) {
		String digits = downloadCount == null ? "" : downloadCount.replaceAll("[^0-9]", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}

	/**
	 * 排序："0"按下载时间，"1"按大小，"2"按下载次数，均从大到小
	 */
	public static void sortLocalDataList(final String resourceTime, List<ResourceDetail> list) {
		// Sorts in place, largest first, because rhs is compared against lhs. A key other than "1"
		// or "2", for example "5", sorts by download time like "0".
		if (TextUtils.isEmpty(resourceTime)) {
			return;
		}
		Collections.sort(list, new Comparator<ResourceDetail>() {
			@Override
			public int compare(ResourceDetail lhs, ResourceDetail rhs) {
				if ("1".equals(resourceTime)) {
					return Double.compare(rhs.size, lhs.size);
				} else if ("2".equals(resourceTime)) {
					return Long.compare(getCount(rhs.downloadCount), getCount(lhs.downloadCount));
				}
				return Long.compare(rhs.downLoadTime, lhs.downLoadTime);
			}
		});
	}

	/**
	 * 去掉newList中已在shownList里的资源
	 */
	public static void filterRepeatResource(List<ResourceDetail> newList, List<ResourceDetail> shownList) {
		// Removal uses the elements' equals, and every matching copy in newList is dropped.
		if (shownList != null) {
			newList.removeAll(shownList);
		}
	}

	public static Calendar getCalendar(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	public static String getChannelValue(Context context) {
		return DeviceUtil.getChannelValue();
	}

	/**
	 * 模块背景色（23种循环）
	 */
	public static List<Integer> getColorList(Context context) {
		// The ten colors repeat to fill 23 entries. Example: position 12 gets colors[12 % 10], the
		// third color.
		int[] colors = { android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light, android.R.color.holo_purple,
				android.R.color.holo_blue_dark, android.R.color.holo_green_dark, android.R.color.holo_orange_dark,
				android.R.color.holo_red_dark, android.R.color.holo_blue_bright };
		List<Integer> result = new ArrayList<Integer>();
		for (int i = 0; i < 23; i++) {
			result.add(colors[i % colors.length]);
		}
		return result;
	}

	/**
	 * 设备IMEI，取不到时用ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		// Any failure, such as a SecurityException when the phone-state permission is missing, is
		// printed. An empty IMEI also leads to the ANDROID_ID fallback, which can itself be null.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (!TextUtils.isEmpty(imei)) {
				return imei;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static MobileInfo getMobileInfo() {
		return new MobileInfo(Build.BRAND, String.valueOf(Build.VERSION.SDK_INT));
	}

	/**
	 * 今天打开过的资源id，以逗号连接
	 */
	public static String getResourceIds(Context context) {
		StringBuilder result = new StringBuilder();
		// Each id is prefixed with a comma, so the result starts with one. Example: ids 12 and 15
		// give ",12,15", and no records give "". Null and blank ids are skipped.
		long[] minMaxTime = UploadTodayCourseAsy.getMinMaxTime();
		List<ResourceDetail> openedList = new ResourceRecordDao(context).getOpenedTimeResourceDetailsList(minMaxTime[0],
				minMaxTime[1], getRecordUserId());
		if (openedList != null) {
			for (ResourceDetail detail : openedList) {
				if (detail.id != null && !detail.id.trim().equals("")) {
					result.append(",").append(detail.id);
				}
			}
		}
		return result.toString();
	}

	/**
	 * 毫秒数的文字转为日期"yyyy-MM-dd"，不是数字时为空串
	 */
	public static String getStrDataTypeByLongStr(String millis) {
		// Any parse failure, including null or "abc", returns "" instead of throwing.
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis)));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 订阅列表的id加上（hasOrder为1）或去掉（为0）moduleId，以逗号连接
	 */
	public static String idsTostring(List<SubcribeResource> vipList, int moduleId, int hasOrder) {
		// List.remove drops only the first matching id before re-adding it at the end. Example:
		// ids ["3","7"], moduleId 3: hasOrder 1 gives "7,3", and hasOrder 0 gives "7".
		List<String> ids = new ArrayList<String>();
		for (SubcribeResource resource : vipList) {
			ids.add(resource.moduleId);
		}
		String id = String.valueOf(moduleId);
		ids.remove(id);
		if (hasOrder == 1) {
			ids.add(id);
		}
		return TextUtils.join(",", ids);
	}

	/**
	 * new SubcribeResource(ResourcePackageData)的反向；订阅列表中的都是已订阅的
	 */
	public static ResourcePackageData SubcribeTOPackage(SubcribeResource resource) {
		// Integer.parseInt throws NumberFormatException when the module id is not numeric.
		ResourcePackageData data = new ResourcePackageData();
		data.moduleId = Integer.parseInt(resource.getModuleId());
		data.moduleName = resource.getModuleName();
		data.icon = resource.getIcon();
		data.location = resource.getLocation();
		data.moduleFlag = resource.getModuleType();
		data.vipFlag = resource.getVipFlag();
		data.hasOrder = 1;
		return data;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for an absent package, which is mapped to false.
	 */
	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 应用状态：已安装为打开，已下载为安装，下载中接收进度，否则为下载
	 */
	public static void initAppWallStatus(final AppWall appWall, final Button btOpen, final Activity context,
			final DownLoadHandler handler) {
		// The APK name joins app name and version code. Example: "Foo" version 3 gives "Foo3.apk"
		// in the app-wall folder. The checks run in order: installed first, then an active
		// download (task id is appID plus app name), then a downloaded APK.
		final File apk = new File(Constants.FOLDER_APPWALL + appWall.getAppName() + appWall.getVersionCode() + ".apk");
		if (!TextUtils.isEmpty(appWall.getPackageName()) && isInstalled(context, appWall.getPackageName())) {
			btOpen.setText("打开");
			btOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = context.getPackageManager().getLaunchIntentForPackage(appWall.getPackageName());
					if (intent != null) {
						context.startActivity(intent);
					}
				}
			});
		} else if (DownLoadManager.findDownLoadTaskById(appWall.appID + appWall.getAppName()) != null) {
			btOpen.setText("下载中");
			btOpen.setOnClickListener(null);
			DownLoadManager.downloadAppWall(appWall, handler);
		} else if (apk.exists()) {
			btOpen.setText("安装");
			btOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					installApk(apk, context);
				}
			});
		} else {
			btOpen.setText("下载");
			btOpen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label changes before the download starts, so a second tap restarts the
					// call with the same handler.
					btOpen.setText("下载中");
					DownLoadManager.downloadAppWall(appWall, handler);
				}
			});
		}
	}

	public static void installApk(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 模块图标：已有的图片，本地保存的图片，或从服务器加载
	 */
	public static void initMainActivityModelIcon(ResourceModel model, ImageView imageView) {
		// Tries three sources in order: a bitmap already on the model, a local file recorded in
		// ImageDao, then an async load with type 2.
		if (model.image != null && model.image.icon != null) {
			imageView.setImageBitmap(model.image.icon);
			return;
		}
		Image image = new ImageDao(imageView.getContext()).findImageById(model.imageId);
		if (image != null && image.localPath != null && new File(image.localPath).exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(image.localPath));
		} else {
			loadIcon(model.imageId, imageView, 2);
		}
	}

	/**
	 * 默认的功能模块：今日课程、我的资源、推荐资源、最近使用、我的收藏、我的文件
	 */
	public static List<ResourceModel> initMoelData2Db(Context context, boolean isOrder) {
		// Builds only the six built-in modules in fixed order, passing positions 0 to 5 as the
		// last argument. Two of the ids are already strings, and the others are converted with
		// String.valueOf.
		List<ResourceModel> result = new ArrayList<ResourceModel>();
		result.add(ResourceModelFactory.functionResourceModel(context, context.getString(R.string.today_course),
				R.drawable.today_main, String.valueOf(Constants.MODELID_TODAYCOURSE), isOrder, 0));
		result.add(ResourceModelFactory.functionResourceModel(context, context.getString(R.string.my_resource),
				R.drawable.resource_my_main, String.valueOf(Constants.MODELID_MYRESOURCE), isOrder, 1));
		result.add(ResourceModelFactory.functionResourceModel(context, context.getString(R.string.recommend_resource),
				R.drawable.resource_recommend_main, String.valueOf(Constants.MODELID_RECOMMENDRESOURCE), isOrder, 2));
		result.add(ResourceModelFactory.functionResourceModel(context, context.getString(R.string.recent_use),
				R.drawable.recent_main, Constants.MODELID_RECENTUSED, isOrder, 3));
		result.add(ResourceModelFactory.functionResourceModel(context, context.getString(R.string.my_favorite),
				R.drawable.favorite_main, String.valueOf(Constants.MODELID_MYFAVORITE), isOrder, 4));
		result.add(ResourceModelFactory.functionResourceModel(context, "我的文件", R.drawable.my_file_main,
				Constants.MODELID_MYFILE, isOrder, 5));
		return result;
	}

	public static boolean isEnabledNetWork(Context context) {
		// A missing connectivity service or no active network gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @param showDefault 先显示默认图标（列表中复用的行）
	 */
	public static void loadOffineResourceIcon(OfflineResource resource, ImageView imageView, boolean showDefault) {
		// Unlike loadIcon, the default image is set only on request, and an empty image id leaves
		// the view untouched.
		if (showDefault) {
			imageView.setImageResource(R.drawable.resource_default_icon);
		}
		if (!TextUtils.isEmpty(resource.getImageId())) {
			imageView.setTag(resource.getImageId());
			new LoadImageAsyTask(resource.getImageId(), imageView, 3).execute(resource.getImageId());
		}
	}

	public static void loadResourceModelIconDump(ResourceModel model, ImageView imageView) {
		loadIcon(model.id, imageView, 4);
	}

	/**
	 * 打开已下载的资源并记录使用：音频、视频用播放器，其他文件用系统应用
	 */
	public static void openResourceFromIntent(ResourceDetail detail, Context context, int moduleId) {
		// Usage is recorded before opening. Audio goes to the audio service and video to a
		// one-item player list. Other files go through EncUtils.decResourceFile before the path is
		// handed to a system viewer.
		PlayOnLineUtils.AddRecord(context, detail, moduleId);
		String path = ResourceFileUtils.getFilePathByResource(detail);
		if ("mp3".equalsIgnoreCase(detail.type)) {
			playMp3Intent(detail, context);
		} else if (isVideo(detail.type)) {
			ArrayList<PlayerVideoInfo> playerVideoInfos = new ArrayList<PlayerVideoInfo>();
			playerVideoInfos.add(new PlayerVideoInfo(0, path, detail.name, detail.type, detail.id));
			Intent intent = getVideoFileIntent(playerVideoInfos, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			EncUtils.decResourceFile(detail);
			openLocalFile(context, new File(path), detail.type);
		}
	}

	/**
	 * 打开资源包详情
	 */
	public static void openResourcePackageDetail(Context context, String modelId, String name, Integer moduleFlag) {
		Intent intent = new Intent(context, ResourcePackageDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("resource_model", modelId);
		intent.putExtra("name", name);
		// The extra is added only when non-null, so the receiver can tell an absent flag from any
		// value.
		if (moduleFlag != null) {
			intent.putExtra("moduleFlag", moduleFlag);
		}
		context.startActivity(intent);
	}

	/**
	 * 播放已下载的音频
	 */
	public static void playMp3Intent(ResourceDetail detail, Context context) {
		// The service's static playlist and index are set before the activity starts, so the
		// activity finds the single track already loaded.
		List<AudioPlayerInfo> audioPlayerInfos = new ArrayList<AudioPlayerInfo>();
		audioPlayerInfos.add(new AudioPlayerInfo(ResourceFileUtils.getFilePathByResource(detail), detail.name, "", detail.id));
		AudioPlayerService.initData(audioPlayerInfos);
		AudioPlayerService.index = 0;
		Intent intent = new Intent(context, AudioPlayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 桌面图标上的数字（支持BADGE_COUNT_UPDATE广播的桌面）
	 */
	public static void setAppIconBadge(Context context, int count) {
		// Without a launch component there is no class name to report, so nothing is broadcast.
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ComponentName component = launchIntent == null ? null : launchIntent.getComponent();
		if (component == null) {
			return;
		}
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", component.getClassName());
		context.sendBroadcast(intent);
	}

	/**
	 * 音频定时停止：minutes分钟后暂停，-1取消
	 */
	public static void shutDownPlayerAtTime(long minutes) {
		// Pending stop messages are always cleared first, so a new call replaces the old timer,
		// and zero or negative values such as -1 only cancel. Example: 15 minutes gives 900,000
		// ms, sent both as the message object and as the delay.
		AudioPlayerService.AudioPlayerServiceHandler.getInstance().removeMessages(SHUTDOWN_PLAYER);
		if (minutes > 0) {
			long interval = minutes * 60 * 1000;
			AudioPlayerService.AudioPlayerServiceHandler handler = AudioPlayerService.AudioPlayerServiceHandler
					.getInstance(System.currentTimeMillis(), SHUTDOWN_PLAYER);
			handler.sendMessageDelayed(handler.obtainMessage(SHUTDOWN_PLAYER, interval), interval);
		}
	}

	/**
	 * 同屏：打开无线显示的设备列表
	 */
	public static void syncScreen(Activity activity) {
		activity.startActivity(new Intent(activity, MiracastActivity.class));
	}

	/**
	 * 通知服务器资源被使用
	 */
	public static void stasticResourceUse(Context context, User user, String resourceId) {
		// Runs on a new thread; a null user sends a null user id.
		new NotifyServerUseResourceThread(Api.getInstance(context), user == null ? null : user.userId, resourceId).start();
	}

	public static double getFileSizeToMb(String path) {
		// File.length is 0 for a missing file, giving 0.0. Example: 1,572,864 bytes is 1.5 MB.
		return calulateDecimalPoint(new File(path).length() / 1024.0 / 1024.0);
	}

	/**
	 * 毫秒转为"mm:ss"，一小时以上为"HH:mm:ss"
	 */
	public static String generateTime(long millis) {
		// Delegates to AudioPlayActivity.generateTime.
		return AudioPlayActivity.generateTime(millis);
	}
}
