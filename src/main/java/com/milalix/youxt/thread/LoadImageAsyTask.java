/*
 * Loads an icon for an ImageView in the background. It prefers a cached PNG in
 * Constants.FOLDER_IMAGE; otherwise it fetches the icon from the server by type and saves it to
 * that cache. The type picks the server call and, for types 3 and 4, a prefix on the cache file
 * name. onPostExecute shows the bitmap only if the view's tag still equals the id, so a reused
 * view now tagged for another item is left alone.
 */
package com.milalix.youxt.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class LoadImageAsyTask extends
		AsyncTask<String, SoftReference<Bitmap>, SoftReference<Bitmap>> {
	private String id;
	private final ImageView imageView;
	private final int downLoadImageType;
	private Context context;

	// image_app = 0
	// image_resource = 1;
	// image_resourcemodel = 2;
	// image_offlineresource = 3;
	// image_resourcemodeldump = 4;

	public LoadImageAsyTask(String id, ImageView imageView, int type) {

		this.id = id;
		this.imageView = imageView;
		this.downLoadImageType = type;

	}

	/**
	 * Shared by all instances; doInBackground returns null for any id listed here without touching
	 * disk or network.
	 */
	static List<String> failLoadIds = new ArrayList<String>();

	@Override
	protected void onPostExecute(SoftReference<Bitmap> result) {
		super.onPostExecute(result);
		if (result != null
				&& (result.get() != null)
				&& id.equals(imageView.getTag())) {
			imageView.setImageBitmap(result.get());
			// Clearing the tag means a later result for the same id no longer matches and is not
			// applied again.
			imageView.setTag(null);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	protected SoftReference<Bitmap> doInBackground(String... params) {
		SoftReference<Bitmap> result = null;
		// The skip check uses the id given to the constructor, while the file and server lookups
		// use params[0].
		if (!failLoadIds.contains(this.id)) {
			String filePath = Constants.FOLDER_IMAGE + params[0];
			if (downLoadImageType == 4) {
				filePath = Constants.FOLDER_IMAGE
						+ "loadResourceModelIconDump_"
						+ params[0];
			} else if (downLoadImageType == 3) {
				filePath = Constants.FOLDER_IMAGE
						+ "loadOffineResourceIcon_" + params[0];
			}

			try {
				// From here id is params[0], which is the value onPostExecute compares with the
				// view's tag.
				id = params[0];
				IApi api = Api.getInstance(this.context);

				Bitmap defBitmap = null;
				if (new File(filePath).exists()) {
					defBitmap = BitmapFactory.decodeFile(filePath);
					result = new SoftReference<Bitmap>(defBitmap);
				} else {
					// Types 0 to 2 pass the user id from CommonUtil. Type 4 reads it from
					// EducationApplication.user and sends an empty string when there is no user.
					// Other types leave result null.
					switch (downLoadImageType) {
					case 0:
						defBitmap = api.getAppIcon(params[0], CommonUtil
								.getUserID(),
								10013);
						result = new SoftReference<Bitmap>(defBitmap);
						break;
					case 1:
						defBitmap = api.getResourceIcon(id, CommonUtil
								.getUserID(),
								10021);
						result = new SoftReference<Bitmap>(defBitmap);
						break;
					case 2:
						defBitmap = api.getResourceModelIcon(id, CommonUtil
								.getUserID(),
								10022);
						result = new SoftReference<Bitmap>(defBitmap);
						break;
					case 3:
						defBitmap = api.getOffLineGoodsImg(id,
								10054);
						result = new SoftReference<Bitmap>(defBitmap);
						break;

					case 4:
						String userID = "";
						if (EducationApplication.user != null) {
							userID = EducationApplication.user.userId;
						}
						defBitmap = api.getResourceModelDumpIcon(userID, id,
								10059);
						result = new SoftReference<Bitmap>(defBitmap);
						break;
					default:
						break;
					}

					// Only a non-null bitmap is cached. The file name repeats the prefix rule used
					// for filePath above, so the two must change together.
					if (result != null && result.get() != null) {
						String iconFileName = params[0];
						if (downLoadImageType == 4) {
							iconFileName = "loadResourceModelIconDump_"
									+ params[0];
						} else if (downLoadImageType == 3) {
							iconFileName = "loadOffineResourceIcon_"
									+ params[0];
						}
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(new File(
									Constants.FOLDER_IMAGE + iconFileName));
							result.get().compress(Bitmap.CompressFormat.PNG, 100, out);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							CommonUtil.closeStream(out);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only type 4 falls back to the bundled default icon when loading throws; other
				// types return null.
				if (downLoadImageType == 4) {
					try {
						result = new SoftReference<Bitmap>(
								BitmapFactory.decodeResource(context.getResources(), R.drawable.resource_default_icon));
					} catch (Exception e2) {
						e2.printStackTrace();
						result = null;
					}
				}

			}

		}

		return result;

	}
}
