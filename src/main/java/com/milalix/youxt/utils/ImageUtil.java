/*
 * Resolves image Uris to file paths and saves downscaled copies, capping the longer side at
 * MAX_SIZE.
 */
package com.milalix.youxt.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 图片路径与缩放
 */
public class ImageUtil {
	private static final int MAX_SIZE = 800;

	/**
	 * 由Uri得到文件路径：file或无scheme时为其路径，content时查询媒体库；取不到时返回null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri without a scheme or with "file" is already a path; only "content" Uris are looked
		// up, and any other scheme returns null.
		if (scheme == null || "file".equalsIgnoreCase(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if ("content".equalsIgnoreCase(scheme)) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return path;
	}

	/**
	 * 将图片缩小到边长不超过800像素后存到savePath，返回savePath
	 */
	public static String resizeImage(String srcPath, String savePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		// Same halving as CommonUtil.compressBmp. Example: 1600x1200 stops at sampleSize 2 (800).
		// An unreadable source has size -1 and keeps sampleSize 1.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		// The decoded bitmap goes to BitmapUtil.compressBmpToFile with quality 90, and savePath is
		// returned whatever that call does.
		BitmapUtil.compressBmpToFile(bitmap, new File(savePath), 90);
		return savePath;
	}
}
