/*
 * Maps a download URL to a local file path derived from its MD5 hash.
 */
package com.milalix.youxt.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 下载文件的本地路径
 */
public class FileUtil {

	/**
	 * 由url得到固定的本地保存路径：资源目录下url的md5加原扩展名；url为空时返回null
	 */
	public static String createPath(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		// The same URL always gives the same name, so the file is found again. The extension is
		// taken from the URL, and a URL without one gets a bare hash name.
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		return Constants.FOLDER_RESOURCE + DigestUtils.md5Hex(url) + (TextUtils.isEmpty(extension) ? "" : "." + extension);
	}
}
