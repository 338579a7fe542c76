/*
 * Writes bitmaps to disk as JPEG and keeps soft references to bitmaps in a static map keyed by
 * string.
 */
package com.milalix.youxt.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片保存与内存缓存
 */
public class BitmapUtil {
	/**
	 * Soft references let the garbage collector free the bitmaps under memory pressure, while the
	 * map entries remain with their references cleared.
	 */
	private static Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 按质量压缩为JPEG写入文件
	 */
	public static void compressBmpToFile(Bitmap bmp, File file, int quality) {
		FileOutputStream out = null;
		try {
			// Creates any missing parent folders first; a file with no parent makes this line
			// throw, and the catch below absorbs it.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, so the stream is closed either way.
			CommonUtil.closeStream(out);
		}
	}

	public static void softReferenceBitmap(Bitmap bmp, String key) {
		bitmapCache.put(key, new SoftReference<Bitmap>(bmp));
	}
}
