/*
 * Tracks a pair of change flags for each module (current and previously seen) and treats a module
 * as updated whenever the two differ. The list is stored per user through SeriaUtils, and every
 * write is followed by updateGlobalPersonTable, which reloads the file into two static caches.
 * hasUpdateResourceByModuleId and updateAppIconCount read only those caches, so the order is
 * always write, then refresh, then badge. initOrUpdatePersonTable chooses a first-time
 * initialisation or a merge depending on whether the user's flag file exists.
 */
package com.milalix.youxt.utils;

import android.content.Context;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ModuleFlag;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PersonTableNotifyUtils {
	
	/**
	 * Holds the last loaded flag list under the current user ID. Only updateAppIconCount reads it.
	 */
	private static Map<String,List<ModuleFlag>>globalPersonTalbes=new HashMap<String,List<ModuleFlag>>();
	/**
	 * Maps module ID to flag for the most recently loaded list. Each refresh replaces it whole,
	 * and it stays empty until the first refresh, so lookups return false until then.
	 */
	private static Map<String,ModuleFlag>mapData=new HashMap<String,ModuleFlag>();
	
	
	public static List<String> getAllMouduleIds(Context context){
		List<String>result=new ArrayList<String>();
		return result;
	}
	
	
	public static void initModuleNotifyFlag(Context context){
		// When the fetched list is null or empty, nothing is saved and the caches and badge are
		// left untouched.
		List<ModuleFlag>moduleNotifyFlag=getNetModuleNotifyFlag(context);
		if(moduleNotifyFlag!=null&&moduleNotifyFlag.size()>0){
			for(ModuleFlag flag:moduleNotifyFlag){
				// Copying the current flag into the previous one marks every module as already
				// seen, so a first run reports zero updates.
				if(!flag.getCurFlag().equalsIgnoreCase(flag.getPreFlag())){
					flag.setPreFlag(flag.getCurFlag());
				}
			}
			// The list has to be written before updateGlobalPersonTable runs, because that method
			// re-reads the file rather than taking this list.
			SeriaUtils.commonSeriaData(moduleNotifyFlag, EducationApplication.user, "serialModelNofity.info");
			updateGlobalPersonTable();
			updateAppIconCount(context);
		}
		
	}
	
	
	
	public static List<ModuleFlag>getLocalModuleFlagsList(Context cxt){
		List<ModuleFlag>result=null;
		// Returns null when the file is missing, empty or unreadable, because readObj returns null
		// in each of those cases.
		result=SeriaUtils.commonDeSeriaData(EducationApplication.user, "serialModelNofity.info");
		return result;
	}
	
	/**
	 * 将list转换为map
	 * @param moduleFlagList
	 * @return
	 */
	public static Map<String,ModuleFlag>converList2Map(List<ModuleFlag>moduleFlagList){
		Map<String,ModuleFlag>map=new HashMap<String,ModuleFlag>();
		// Returns an empty map for null or empty input. With duplicate IDs, the later entry
		// replaces the earlier one.
		if(moduleFlagList!=null&&moduleFlagList.size()>0){
			for(ModuleFlag flag:moduleFlagList){
				map.put(flag.getId(), flag);
			}
		}
		return map;
	}

	/**
	 * 获取网络上的模块的 标识
	 * @param context
	 * @return
	 */
	public static List<ModuleFlag>getNetModuleNotifyFlag(Context context){
		List<ModuleFlag>result=new ArrayList<ModuleFlag>();
		getAllMouduleIds(context);
		return result;
	}
	
	
	/**
	 * 更新所有模块的标识
	 * @param context
	 */
	public static void updateModuleNotifyFlag(Context context){
		List<ModuleFlag>netModuleFlagList=getNetModuleNotifyFlag(context);
		List<ModuleFlag>localModuleFlagList=getLocalModuleFlagsList(context);
		if(netModuleFlagList!=null&&netModuleFlagList.size()>0){
			if(localModuleFlagList!=null&&localModuleFlagList.size()>0){
				for(ModuleFlag netModuleFlag:netModuleFlagList){
					// Network entries that are null or have an empty current flag are skipped, so
					// they can neither change nor add a local module.
					if(netModuleFlag!=null&&!StringUtils.isEmpty(netModuleFlag.getCurFlag())){
						// A matching ID copies only the current flag, which leaves the previous
						// flag behind so the module counts as updated. When the last index is
						// reached without a match, the network entry is appended with previous
						// equal to current. Example: local [A,B] and network C. At i=1 C is
						// appended and the size becomes 3, so i=2 then reaches C itself, matches,
						// and breaks.
						for(int i=0;i<localModuleFlagList.size();i++){
							ModuleFlag localModuleFlag=localModuleFlagList.get(i);
							if(localModuleFlag.getId().equals(netModuleFlag.getId())){
								localModuleFlag.setCurFlag(netModuleFlag.getCurFlag());
								break;
							}else{
								if(i==localModuleFlagList.size()-1){
									netModuleFlag.setPreFlag(netModuleFlag.getCurFlag());
									localModuleFlagList.add(netModuleFlag);
								}
							}
						}
					}
				}
				if(localModuleFlagList!=null&&localModuleFlagList.size()>0){
					SeriaUtils.commonSeriaData(localModuleFlagList, EducationApplication.user, "serialModelNofity.info");
				}
				
			}
		}
		// The refresh runs even when nothing was merged, so the caches always reflect what is on
		// disk.
		updateGlobalPersonTable();
		updateAppIconCount(context);
	}
	
	
	/**
	 * Joins the entries with commas: ["a","b"] gives "a,b". Both a null list and an empty list
	 * give null.
	 */
	public static String getModuleIdsFromList(List<String>dataList){
		String result=null;
		if(dataList!=null){
			for(int i=0;i<dataList.size();i++){
				String dataStr=dataList.get(i);
				if(i==0){
					result=dataStr;
				}
				else{
					result+=","+dataStr;
				}
			}
		}
		return result;
	}
	
	
	
	private static void updateGlobalPersonTable(){
		try {
			// If the read returns null, the user's entry becomes null and mapData becomes an empty
			// map. If an exception is thrown, both caches keep their old contents.
			List<ModuleFlag>personTable= SeriaUtils.commonDeSeriaData(EducationApplication.user, "serialModelNofity.info");
			globalPersonTalbes.put(CommonUtil.getUserID(), personTable);
			mapData=converList2Map(personTable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static boolean hasUpdateResourceByModuleId(String moduleId){
		boolean result=false;
		if(mapData!=null){
			ModuleFlag moduleFlag=mapData.get(moduleId);
			if(moduleFlag!=null){
				// Comparison is case-sensitive. A module absent from the cache reports no update.
				if(!moduleFlag.getCurFlag().equals(moduleFlag.getPreFlag())){
					result=true;
				}
			}
		}
		return result;
	}
	
	/**
	 * 更新桌面图标
	 * @param context
	 */
	public static void updateAppIconCount(Context context){
		// 计算有更新的模块数量
		List<ModuleFlag>personTable=globalPersonTalbes.get( CommonUtil.getUserID());
		// Counts the cached modules whose flags differ. Flag pairs (x,x) and (y,z) give 1. With no
		// cached list for the user the count is 0.
		int updateModuleCount=0;
		if (personTable != null) {
			for (ModuleFlag moduleFlag : personTable) {
				if (!moduleFlag.getCurFlag().equals(moduleFlag.getPreFlag())) {
					updateModuleCount++;
				}
			}
		}
		CommonUtil.setAppIconBadge(context, updateModuleCount);
	}
	
	
	
	
	/**
	 * 本地已有当前用户的模块标识文件时更新，否则初始化
	 * @param context
	 */
	public static void initOrUpdatePersonTable(Context context){
		// The path follows the same folder, dot and name pattern as SeriaUtils.getCommonSeriaPath.
		// The file's existence decides between merging and first-time initialisation.
		File file=new File(SeriaUtils.getUserFolder(CommonUtil.getUserID())+"."+Constants.serialModelNofityFileName);
		if(file.exists()){
			updateModuleNotifyFlag(context);
		}else{
			initModuleNotifyFlag(context);
		}
	}
	
	/**
	 * 将一个模块标记为已查看（preFlag=curFlag）并保存
	 * @param moduleId
	 */
	public static void syncOneModulePersonTalbe(String moduleId){
		List<ModuleFlag>localModuleFlagList=getLocalModuleFlagsList(EducationApplication.context);
		// Every entry with this ID gets previous set equal to current. The list is saved under the
		// Constants file name and the caches are reloaded, but the badge is not recalculated here.
		if(localModuleFlagList!=null){
			for(ModuleFlag flag:localModuleFlagList){
				if(flag.getId().equals(moduleId)){
					flag.setPreFlag(flag.getCurFlag());
				}
			}
			SeriaUtils.commonSeriaData(localModuleFlagList, EducationApplication.user, Constants.serialModelNofityFileName);
			updateGlobalPersonTable();
		}
	}
	
}
