/*
 * Converts resource models to and from a JSON envelope whose "data" key holds an array of model
 * objects. Serialization stamps every entry with the current application user's id.
 * Deserialization keeps only entries whose isOrder is true. For each one it builds an Image,
 * loading the bitmap from the image folder, or first writing a bundled drawable chosen by model
 * name to that path when no file is there. It also records the image in the local image table if
 * its id is not stored yet.
 */
package com.milalix.youxt.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.bean.Image;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.dao.ImageDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资源模块管理工具
 * 
 */
public class ResourceModelJsonUtil {

	/**
	 * Each object gets the same nine keys. An empty list yields an envelope with an empty data
	 * array. A null list or a null current user raises an exception.
	 */
	public static String convertResource2JsonArray(List<ResourceModel> resourceModels) throws Exception {
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < resourceModels.size(); i++) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("id", resourceModels.get(i).id);
			// Takes the id from the application's current user, so a model's own userId is never
			// written.
			jsonObject.put("userId", EducationApplication.user.userId);
			jsonObject.put("name", resourceModels.get(i).name);
			jsonObject.put("imageId", resourceModels.get(i).imageId);
			jsonObject.put("updateNumber", resourceModels.get(i).updateNumber);
			jsonObject.put("position", resourceModels.get(i).position);
			jsonObject.put("isOrder", resourceModels.get(i).isOrder);
			jsonObject.put("type", resourceModels.get(i).type);
			jsonObject.put("moduleFlag", resourceModels.get(i).moduleFlag);
			jsonArray.put(jsonObject);
		}
		JSONObject ooo=new JSONObject();
		ooo.put("data", jsonArray);
		String modelListJson = ooo.toString();
		return modelListJson;
	}

	/**
	 * Returns an empty list when there is no data array. Entries whose isOrder is false are
	 * skipped, so the result can be shorter than the array. The Context supplies string resources,
	 * drawables and the image DAO.
	 */
	public static List<ResourceModel> jsonArray2ConvertResource(String jsonArrayresourceModel, Context context) throws Exception {
		List<ResourceModel> resourceModelList = new ArrayList<ResourceModel>();
		JsonObjWrapper wrapper=new JsonObjWrapper(jsonArrayresourceModel);
		JsonArrayWrapper jsonArrayWrapper = wrapper.getJSONArray("data");
		ImageDao imageDao = new ImageDao(context);
		if (jsonArrayWrapper != null) {
			
			for (int i = 0; i < jsonArrayWrapper.length(); i++) {
				JsonObjWrapper objWrapper = jsonArrayWrapper.getJSONObject(i);
				String modelID = objWrapper.getString("id");
				String userlID = objWrapper.getString("userId");
				String modelName = objWrapper.getString("name");
				String imageId = objWrapper.getString("imageId");
				// A null imageId falls back to the model id, so the image file and its row are
				// then keyed by that id.
				imageId = imageId == null ? modelID : imageId;
				int updateNumber = objWrapper.getInt("updateNumber");
				int position = objWrapper.getInt("position");
				Boolean isOrder = objWrapper.getBoolean("isOrder");
				if (isOrder) {
					int type = objWrapper.getInt("type");
					ResourceModel resourceModel = new ResourceModel();
					resourceModel.id = modelID;
					resourceModel.userId = userlID;
					resourceModel.name = modelName;
					resourceModel.imageId = imageId;
					Image image = new Image();
					resourceModel.image = image;
					image.id = resourceModel.imageId;
					// The path is the image folder constant followed directly by the id, with no
					// extension added.
					image.localPath = Constants.FOLDER_IMAGE + image.id;
					File file = new File(image.localPath);
					// An existing file is decoded as it is. Otherwise a default is written to this
					// path first, so later parses find the file.
					if (file.exists()) {
						image.icon = BitmapFactory.decodeFile(image.localPath);
					} else {
						// This default is kept when the name matches none of the branches below.
						int resourceId = R.drawable.resource_default_icon;
						if (modelName.equals(context.getString(R.string.today_course))) {
							resourceId = R.drawable.today_main;
						} else if (modelName.equals(context.getString(R.string.my_resource))) {
							resourceId = R.drawable.resource_my_main;
						} else if (modelName.equals(context.getString(R.string.recommend_resource))) {
							resourceId = R.drawable.resource_recommend_main;
						} else if (modelName.equals(context.getString(R.string.recent_use))) {
							resourceId = R.drawable.recent_main;
						} else if (modelName.equals(context.getString(R.string.my_favorite))) {
							resourceId = R.drawable.favorite_main;
						} else if (modelName.equals("我的文件")) {
							resourceId = R.drawable.my_file_main;
						} else if (modelName.equals("英语启蒙")) {
							resourceId = R.drawable.yyqm;
						} else if (modelName.equals("儿歌童谣")) {
							resourceId = R.drawable.egty;
						} else if (modelName.equals("故事童话")) {
							resourceId = R.drawable.thyy;
						} else if (modelName.equals("幼儿早教")) {
							resourceId = R.drawable.yezj;
						} else if (modelName.equals("美妙音乐")) {
							resourceId = R.drawable.mmyy;
						} else if (modelName.equals("国学文化")) {
							resourceId = R.drawable.gxwh;
						} else if (modelName.equals("科普知识")) {
							resourceId = R.drawable.kpzs;
						} else if (modelName.contains("1岁")) {
							resourceId = R.drawable.zeroone;
						} else if (modelName.contains("2岁")) {
							resourceId = R.drawable.onetwo;
						} else if (modelName.contains("4岁")) {
							resourceId = R.drawable.twofour;
						} else if (modelName.contains("6岁")) {
							resourceId = R.drawable.foursix;
						} else if (modelName.equals("吃饭")) {
							resourceId = R.drawable.cf;
						} else if (modelName.equals("好习惯")) {
							resourceId = R.drawable.hxg;
						} else if (modelName.equals("好性格")) {
							resourceId = R.drawable.hxc;
						} else if (modelName.equals("起床")) {
							resourceId = R.drawable.qc;
						} else if (modelName.equals("睡前")) {
							resourceId = R.drawable.sq;
						} else if (modelName.equals("学知识")) {
							resourceId = R.drawable.xzs;
						} else if (modelName.equals("在路上")) {
							resourceId = R.drawable.zls;
						}

						// Writes the chosen drawable into the file, passing 100, then decodes the
						// file back so that image.icon reflects what was stored.
						BitmapUtil.compressBmpToFile(BitmapFactory.decodeResource(context.getResources(), resourceId), file, 100);
						image.icon = BitmapFactory.decodeFile(image.localPath);
					}

					// Inserts only when no row has this id, so parsing the same data again adds no
					// duplicate image rows and leaves existing rows untouched.
					if (imageDao.findImageById(imageId) == null)
						imageDao.insert(null, imageDao.getContentValues(image));

					resourceModel.updateNumber = updateNumber;
					resourceModel.position = position;
					resourceModel.isOrder = isOrder;
					resourceModel.type = type;
					resourceModel.moduleFlag = objWrapper.optInt("moduleFlag");
					resourceModelList.add(resourceModel);
				}
			}
		}
		return resourceModelList;
	}
}
