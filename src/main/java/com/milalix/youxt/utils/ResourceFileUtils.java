/*
 * Maps a resource to its local file. The path is the resource folder plus the logged-in user's id,
 * followed by the MD5 hex of the resource id. Deletion removes that file and then calls SeriaUtils
 * with the resource id.
 */
package com.milalix.youxt.utils;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourceDetail;

import java.io.File;

import org.apache.commons.codec.digest.DigestUtils;

public class ResourceFileUtils {
	/**
	 * 根据资源信息获取资源路径
	 * 
	 * @param resource
	 * @return
	 */
	public static String getFilePathByResource(ResourceDetail resource) {
		String path = null;
		try {
			String dir = ResourceFileUtils.getFileDirbyResource(resource);
			String fileName = ResourceFileUtils.getFileNamebyResource(resource);
			// For user id 7 and resource id "abc", this gives FOLDER_RESOURCE + "7/" +
			// md5Hex("abc").
			path = dir + fileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 根据资源信息获取资源所在的文件夹
	 * 
	 * @param resource
	 * @return
	 */
	public static String getFileDirbyResource(ResourceDetail resource) {
		String path = null;
		try {
			path = Constants.FOLDER_RESOURCE;
			if (EducationApplication.user != null) {
				String id = EducationApplication.user.userId;
				// Without a logged-in user, files sit directly in the base resource folder.
				path += id + "/";
			}
			File file = new File(path);
			if (!file.exists()) {
				// Building a path creates the folder as a side effect, even when only a path is
				// wanted.
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * 根据资源信息获取资源的名称
	 * 
	 * @param resource
	 * @return
	 */
	public static String getFileNamebyResource(ResourceDetail resource) {
		String name = null;
		if (resource != null) {
			// Hashing the id gives a fixed-length file name that depends only on the resource id.
			name = DigestUtils.md5Hex(resource.id);
		}
		return name;
	}
	
	/**
	 * 根据资源删除对应记录的资源文件
	 * @param resourse
	 */
	public static void deleReoureceFile(ResourceDetail resourse) {
		try {
			String path = getFilePathByResource(resourse);
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			// Has its own catch, so a failure in this call is logged after the file deletion has
			// already happened.
			try {
				SeriaUtils.commonSeriaData(resourse.id,EducationApplication.user, "upload_photo_-101",true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
