/*
 * Builds a ResourceModel whose icon comes from a drawable resource: it fills fixed fields, saves
 * the drawable as an image file, records that image through ImageDao, then decodes the file back
 * into the icon.
 */
package com.milalix.youxt.bean;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.milalix.youxt.dao.ImageDao;
import com.milalix.youxt.utils.BitmapUtil;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.Constants;

import java.io.File;

public class ResourceModelFactory {
	public static ResourceModel functionResourceModel(Context context, String name, int imageId,String id,boolean isOrder, int position) {
		ResourceModel model = new ResourceModel();
		model.id = id;
		model.isOrder = isOrder;
		// Only ordered entries keep the given position; others get -1 whatever was passed.
		if(model.isOrder) {
			model.position = position;
		} else {
			model.position = -1;
		}
		model.name = name;
		model.updateNumber = 0;
		model.type = 2;
		model.moduleFlag = 0;
		//生成一个图标对象
		model.imageId = CommonUtil.getUUID();
		Image image = new Image();
		image.id = model.imageId;
		// Names the file by the current time in milliseconds under the image folder, written at
		// quality 100.
		String savePath = Constants.FOLDER_IMAGE + System.currentTimeMillis();
		BitmapUtil.compressBmpToFile(BitmapFactory.decodeResource(context.getResources(), imageId),
				new File(savePath), 100);
		image.localPath = savePath;
		ImageDao imageDao = new ImageDao(context);
		ContentValues cv = imageDao.getContentValues(image);
		imageDao.insert(null,cv);
		Bitmap icon = BitmapFactory.decodeFile(image.localPath);
		image.icon = icon;
		model.image = image;
		return model;
	}
}
