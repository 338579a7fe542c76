/*
 * Builds audio and video playlists for a module from server results, pointing each entry at the
 * local file when the user has downloaded that resource and at its online address otherwise.
 * initListPlayIconListener binds list play buttons to these builders. It runs them on a background
 * task, finds the clicked resource's position, and starts playback. Audio playback goes through
 * the static AudioPlayerService list and index, which must be set before AudioPlayActivity starts.
 * Video playback goes through CommonUtil.getVideoFileIntent. Each playback path calls AddRecord,
 * which writes a usage record and clears the resource from the stored recent-plan entry.
 */
package com.milalix.youxt.utils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.activity.AudioPlayActivity;
import com.milalix.youxt.activity.BaseActivity;
import com.milalix.youxt.bean.AudioPlayerInfo;
import com.milalix.youxt.bean.PlayerVideoInfo;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.dao.ResourceRecentUsedDao;
import com.milalix.youxt.dao.ResourceRecordDao;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;
import com.milalix.youxt.service.AudioPlayerService;
import com.milalix.youxt.view.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class PlayOnLineUtils {
	/**
	 * 获取音频播放列表
	 */
	public static List<AudioPlayerInfo> getAudioPlayInfoList(String modelId,Context context,int moduleFlag) {
		List<AudioPlayerInfo> result = new ArrayList<>();
		// With no logged-in user, the empty string is used both for the server query and for the
		// downloads lookup.
		String userId = "";
		if (EducationApplication.user != null) {
			userId = EducationApplication.user.userId;
		}
	
		IApi api = Api.getInstance(context);
		List<ResourceDetail> details = null;
		// Flags 0 to 3 share one request, and flag 4 queries by classify id limited to mp3. Any
		// other flag sends no request and leaves details null, so the result is empty.
		switch (moduleFlag) {
		case 0:
		case 1:
		case 2:
		case 3:
			// Request failures are printed and swallowed, so a network error yields an empty
			// playlist instead of an exception.
			try {
				details = api.getDetails(modelId,userId,"", "", 10015, "0", "1000");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				details = api.queryResourceByClassifyId(modelId, "mp3", 0, 1000, 10069);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		if (details == null) {
			details = new ArrayList<>();
		}
		ResourceRecordDao resourceRecordDao = new ResourceRecordDao(context);
		// The contains check below relies on ResourceDetail's own equals, so a downloaded resource
		// matches only if it compares equal to the server entry.
		List<ResourceDetail> downLoadList = resourceRecordDao.getAllResourceDetailsList(userId);
		if (downLoadList == null) {
			downLoadList = new ArrayList<>();
		}
		for (ResourceDetail ds : details) {
			// Only mp3 entries become playlist items, matched case-insensitively. Other types
			// returned by the server are dropped.
			if (ds.type.equalsIgnoreCase("mp3")) {
				AudioPlayerInfo audioPlayerInfo = new AudioPlayerInfo();
				audioPlayerInfo.setAudioImagePath("");
				audioPlayerInfo.setAudioResourceId(ds.id);
				audioPlayerInfo.setAudioName(ds.name);
				// 判断本地是否有该资源
				if (downLoadList.contains(ds)) {
					audioPlayerInfo.setAudioPath(ResourceFileUtils.getFilePathByResource(ds));
				} else {
					audioPlayerInfo.setAudioPath(ds.playAddress);
				}
				result.add(audioPlayerInfo);
			}
		}
		return result;
	  }
	
	/**
	 * 获取视频播放列表
	 * @return
	 */
	public static  ArrayList<PlayerVideoInfo> getVideoPlayInfoList(String modelId,Context context,int moduleFlag){

		ArrayList<PlayerVideoInfo> result = new ArrayList<>();
		// Unlike the audio builder, the fallback user id here is "0".
		String userId = "0";
		if (EducationApplication.user != null) {
			userId = EducationApplication.user.userId;
		}
	
		IApi api = Api.getInstance(context);
		List<ResourceDetail> details = null;
		switch (moduleFlag) {
		case 0:
		case 1:
		case 2:
		case 3:
			try {
				details = api.getDetails(modelId,userId,"", "", 10015, "0", "1000");
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			try {
				details = api.queryResourceByClassifyId(modelId, "mp4", 0, 1000, 10069);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		if (details == null) {
			details = new ArrayList<>();
		}
		ResourceRecordDao resourceRecordDao = new ResourceRecordDao(context);
		List<ResourceDetail> downLoadList = resourceRecordDao.getAllResourceDetailsList(userId);
		if (downLoadList == null) {
			downLoadList = new ArrayList<>();
		}
		for (ResourceDetail ds : details) {
			// Only avi, flv and mp4 entries are kept.
			if (ds.type.equalsIgnoreCase("avi")|| ds.type.equalsIgnoreCase("flv")|| ds.type.equalsIgnoreCase("mp4")) {
				PlayerVideoInfo vi = new PlayerVideoInfo();
				// Taking result.size() before the add gives consecutive indexes 0, 1, 2… equal to
				// list positions, which PlayerVideoInfoComparator sorts by.
				vi.setIndex(result.size());
				vi.setVideoName(ds.name);
				vi.setVideoType(ds.type);
				vi.setResourceId(ds.id);
				// 判断本地是否有该资源
				if (downLoadList.contains(ds)) {
					vi.setVideoPath(ResourceFileUtils.getFilePathByResource(ds));
				} else {
					vi.setVideoPath(ds.playAddress);
				}
				result.add(vi);
			}
		}
		return result;
	}
	
	/**
	 * 根据资源ID获取当前的索引
	 * @param dataList
	 * @param resourceId
	 * @return
	 */
	public static int getAudioPlayIndeByResourceId(List<AudioPlayerInfo>dataList,String resourceId){
		// Linear, case-insensitive search for the first matching id. For ids [a, b, c], resource
		// id "B" gives 1, while "x" gives 3, the list size. Callers treat an index >= size as not
		// found. Null inputs give 0.
		int index = 0;
		if (dataList == null || resourceId == null) {
			return index;
		}
		for (AudioPlayerInfo audioPlayerInfo : dataList) {
			if (audioPlayerInfo.getAudioResourceId().equalsIgnoreCase(resourceId)) {
				return index;
			}
			index++;
		}
		return index;
	}
	
	/**
	 * 根据资源ID获取视频当前的索引
	 * @param dataList
	 * @param resourceId
	 * @return
	 */
	public static int getVideoPlayIndeByResourceId(List<PlayerVideoInfo>dataList,String resourceId){
		// Same search as the audio version. A missing id returns the list size, and null inputs
		// return 0.
		int index = 0;
		if (dataList == null || resourceId == null) {
			return index;
		}
		for (PlayerVideoInfo audioPlayerInfo : dataList) {
			if (audioPlayerInfo.getResourceId().equalsIgnoreCase(resourceId)) {
				return index;
			}
			index++;
		}
		return index;
	}
	
	/**
	 * 列表中"在线播放"按钮的监听事件
	 * @param playIcon
	 * @param resourceDetail
	 * @param modelId
	 * @param moduleFlag
	 * @param baseActivity
	 */
	public static void initListPlayIconListener(View playIcon, final ResourceDetail resourceDetail, final String modelId, final int moduleFlag, final BaseActivity baseActivity) {
		// The icon is shown first and hidden again below. Only mp3 or avi/flv/mp4 resources with a
		// non-empty modelId get a click listener.
		playIcon.setVisibility(View.VISIBLE);
        if (resourceDetail.type != null) {
			if (resourceDetail.type.equalsIgnoreCase("mp3")&&!modelId.equals("")) {
				playIcon.setOnClickListener(new View.OnClickListener() {

					@Override
			        public void onClick(View v) {
						// For module ids other than -401 and -501, the whole module playlist is
						// fetched in the background so the player can move between entries. Those
						// two ids play only the clicked resource's address.
						if (!modelId.equals("-401")&&!modelId.equals("-501")) {
							new AsyncTask<Void, Void, List<AudioPlayerInfo>>() {

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									// onPreExecute runs on the UI thread, so the loading dialog
									// appears before the network fetch starts.
									baseActivity.showLoadingDialog();
								}

								@Override
								protected List<AudioPlayerInfo> doInBackground(
										Void... params) {
									List<AudioPlayerInfo> playInfoList = getAudioPlayInfoList(modelId, baseActivity, moduleFlag);
									return playInfoList;
								}

								@Override
								protected void onPostExecute(
										List<AudioPlayerInfo> result) {
									super.onPostExecute(result);
									int index = getAudioPlayIndeByResourceId(result, resourceDetail.id);
									// Covers a failed fetch, an empty playlist, and a clicked
									// resource absent from it (index equals size).
									if (result == null || result.size() <= 0 || index>=result.size()) {
										Toast.makeText(baseActivity, "无法在线播放，请播放已下载内容", Toast.LENGTH_SHORT).show();
										return ;
									}
									// The player reads these static fields, so both must be set
									// before AudioPlayActivity is started.
									AudioPlayerService.initData(result);
									AudioPlayerService.index = index;
									baseActivity.hidenDialog();
									Intent audioPlayIntent = new Intent(baseActivity, AudioPlayActivity.class);
									// 添加音频类资源使用记录，并将其从最近计划中移除
									AddRecord(EducationApplication.context,resourceDetail,Integer.parseInt(modelId));
									baseActivity.startActivity(audioPlayIntent);
								}
							}.executeOnExecutor(Executors.newCachedThreadPool());
						}else{
							if (resourceDetail.playAddress!=null&&!resourceDetail.playAddress.isEmpty()) {
								// In this branch the mp3 is wrapped in a single-entry
								// PlayerVideoInfo at index 0 and opened through the video intent.
								PlayerVideoInfo pvi = new PlayerVideoInfo(0, resourceDetail.playAddress, resourceDetail.name, resourceDetail.type, resourceDetail.id);
								ArrayList<PlayerVideoInfo> result = new ArrayList<>();
								result.add(pvi);
								// 添加资源使用记录
								AddRecord(EducationApplication.context, resourceDetail,Integer.parseInt("-401"));
								baseActivity.startActivity(CommonUtil.getVideoFileIntent(result,0));
							}else{
								Toast.makeText(baseActivity, "无法在线播放，请播放已下载内容", Toast.LENGTH_SHORT).show();
							}
						}
			           baseActivity.hidenDialog();
					}
				});
			}else if ((resourceDetail.type.equalsIgnoreCase("avi")
					|| resourceDetail.type.equalsIgnoreCase("flv")
					|| resourceDetail.type.equalsIgnoreCase("mp4"))&&!modelId.equals("")) {
				playIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// When the "isPlayTime" preference is on and CommonUtil.canPlay refuses,
						// playback stops here. limitType 0, 1 or 2 picks the 30, 60 or 120 minute
						// message, and any other value shows nothing.
						if (SPUtil.getInstance(baseActivity).getBoolean("isPlayTime", false) && !CommonUtil.canPlay(baseActivity)) {
							switch (SPUtil.getInstance(baseActivity).getInt("limitType", 0)) {
							case 0:
								Toast.makeText(baseActivity, "今天视频播放时间已到30分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
								break;
							case 1:
								Toast.makeText(baseActivity, "今天视频播放时间已到60分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
								break;
							case 2:
								Toast.makeText(baseActivity, "今天视频播放时间已到120分钟，请明天再看吧", Toast.LENGTH_SHORT).show();
								break;
							default:
								break;
							}

							return;
						}
						final String userId = EducationApplication.user != null ? EducationApplication.user.userId:"0";
						if (modelId.equals("-401")||modelId.equals("-501")) {
							ResourceRecordDao downLoadDao = new ResourceRecordDao(baseActivity);
							// A downloaded copy plays only if its record exists and the file is
							// still on disk. mp3 goes to the audio intent and other types to the
							// generic opener. Otherwise the online address is tried, and a toast
							// shows if it is empty.
							ResourceDetail rd = downLoadDao.getDownLoadResourceDetails(resourceDetail.id, userId);
							if (rd != null && new File(ResourceFileUtils.getFilePathByResource(rd)).exists()) {
								if (rd.type.equalsIgnoreCase("mp3")) {
									CommonUtil.playMp3Intent(rd, baseActivity);
								}else{
									CommonUtil.openResourceFromIntent(rd, baseActivity, Integer.parseInt("-401"));
								}
								CommonUtil.staticEvent(baseActivity, UmengCustomEventConstants.listOperationOpen);
							}else if (resourceDetail.playAddress!=null&&!resourceDetail.playAddress.isEmpty()) {
								PlayerVideoInfo pvi = new PlayerVideoInfo(0, resourceDetail.playAddress, resourceDetail.name, resourceDetail.type, resourceDetail.id);
								ArrayList<PlayerVideoInfo> result = new ArrayList<>();
								result.add(pvi);
								// 添加资源使用记录
								AddRecord(EducationApplication.context, resourceDetail,Integer.parseInt("-401"));
								baseActivity.startActivity(CommonUtil.getVideoFileIntent(result,0));
							}else{
								Toast.makeText(baseActivity, "无法在线播放，请播放已下载内容", Toast.LENGTH_SHORT).show();
							}
						}else{
							new AsyncTask<Void, Void, ArrayList<PlayerVideoInfo>>() {

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
									baseActivity.showLoadingDialog();
								}

								@Override
								protected ArrayList<PlayerVideoInfo> doInBackground(
										Void... params) {
									ArrayList<PlayerVideoInfo> playInfoList = getVideoPlayInfoList(modelId, baseActivity, moduleFlag);
									return playInfoList;
								}

								@Override
								protected void onPostExecute(
										ArrayList<PlayerVideoInfo> result) {
									super.onPostExecute(result);
									// As in the audio path, an index equal to the list size means
									// the clicked resource was not in the fetched list.
									int index = getVideoPlayIndeByResourceId(result, resourceDetail.id);
									if (result == null || result.size() <= 0 || index>=result.size()) {
										Toast.makeText(baseActivity, "无法在线播放，请播放已下载内容", Toast.LENGTH_SHORT).show();
										return ;
									}
									// This overwrites the caller's resourceDetail, so the usage
									// record stores the path actually played, which may be a local
									// file.
									resourceDetail.playAddress = result.get(index).getVideoPath();
									// 添加资源使用记录
									AddRecord(EducationApplication.context, resourceDetail,Integer.parseInt("-401"));
									baseActivity.startActivity(CommonUtil.getVideoFileIntent(result, index));
								}
							}.executeOnExecutor(Executors.newCachedThreadPool());
						}
						  baseActivity.hidenDialog();
					}
				});
			}else {
				 playIcon.setVisibility(View.GONE);
			}
		} else {
			 playIcon.setVisibility(View.GONE);
		}
        if (modelId.equals("")) {
        	 playIcon.setVisibility(View.GONE);
        }
        
	}
	
	/**
	 * 播放资源
	 * @param result
	 * @param context
	 */
	public static void playOnResource(ResourceDetail result,Context context) {
		// Plays just this one resource from its playAddress, without the downloaded-file lookup;
		// type must be non-null.
		String type = result.type;
		if (type.equalsIgnoreCase("mp3")) {
			List<AudioPlayerInfo> audioPlayerInfos = new ArrayList<>();
			audioPlayerInfos.add(new AudioPlayerInfo(result.playAddress, result.name, "", result.id));
			AudioPlayerService.initData(audioPlayerInfos);
			// The single-entry list makes index 0 the only valid position.
			AudioPlayerService.index = 0;
			Intent audioPlayIntent = new Intent(context, AudioPlayActivity.class);
			context.startActivity(audioPlayIntent);
		}else if (type.equalsIgnoreCase("avi") || type.equalsIgnoreCase("flv")
	            || type.equalsIgnoreCase("mp4")) {
			ArrayList<PlayerVideoInfo> playerVideoInfos = new ArrayList<PlayerVideoInfo>();
			playerVideoInfos.add(new PlayerVideoInfo(0, result.playAddress, result.name, type,result.id));
			context.startActivity(CommonUtil.getVideoFileIntent(playerVideoInfos, 0));
		}
		
		// Recorded with module id -304 even when the type matched neither branch and nothing was
		// started.
		AddRecord(context,result,-304);
	}
	
	/**
	 * 添加资源使用记录的方法
	 * @param context
	 * @param result
	 */
	static void  AddRecord(Context context,ResourceDetail result,int moduleId) {
		try {
			//资源使用记录表添加一条记录
			ResourceRecentUsedDao userDao = new ResourceRecentUsedDao(context);
			// Sets usedTime on the passed object, so the caller's ResourceDetail also carries the
			// new timestamp.
			result.usedTime = System.currentTimeMillis();
			String userId = "0";
			if (EducationApplication.user != null) {
				userId = EducationApplication.user.userId;
			}
			userDao.addRecord(result, userId,moduleId,System.currentTimeMillis(),2);
				//查询此资源是否在最近计划的列表中 在则删除
				SPUtil sp = SPUtil.getInstance(context);
				// The key combines the user id and resource id. The entry is removed only when its
				// stored value equals the resource id; the default "0" means a missing key removes
				// nothing.
				String key = "todayCourseResource" + EducationApplication.user.userId + result.id;
				String todayResourceWithCategory = sp.getString(key, "0");
				if (todayResourceWithCategory.equals(result.id)) {
					sp.remove(key);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
