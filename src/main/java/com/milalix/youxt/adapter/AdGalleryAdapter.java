/*
 * Feeds an endlessly scrolling ad gallery: getCount reports Integer.MAX_VALUE and every position
 * is mapped onto the data list by modulo. Each ad image comes either from the package's own image
 * URL or from a server URL built from its module id and the user id.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.bean.AdRecommandResourcePackage;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AdGalleryAdapter extends BaseAdapter {

	List<AdRecommandResourcePackage> data = new ArrayList<AdRecommandResourcePackage>();
	private final Context context;

	public AdGalleryAdapter(Context context) {
		this.context = context;
		// A default package is inserted so the gallery has one entry to show before setData
		// supplies real data.
		AdRecommandResourcePackage adRecommandResourcePackage=new AdRecommandResourcePackage();
		data.add(adRecommandResourcePackage);
	}

	public void setData(List<AdRecommandResourcePackage> data) {
		// Null or empty input is ignored, keeping the placeholder or the previous ads.
		if (data != null && data.size() > 0) {
			this.data.clear();
			this.data.addAll(data);
		}
	}

	@Override
	public int getCount() {
		// With 3 ads, position 7 resolves to data.get(7 % 3), the ad at index 1.
		return data.size() == 0 ? 0 : Integer.MAX_VALUE;
	}
	
	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<AdRecommandResourcePackage> getData() {
		return data;
	}

	@Override
	public Object getItem(int position) {
		return data.size() == 0 ? null : data.get(position % data.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adgallery, null);
			image = (ImageView) convertView.findViewById(R.id.iv_ad_icon);
			
			convertView.setTag(image);
		}else {
			image = (ImageView) convertView.getTag();
		}
		AdRecommandResourcePackage adRecommandResourcePackage = data
				.get(position % data.size());
		// "0" is sent as the user id when no user is logged in.
		String userId = "0";
		if (EducationApplication.user != null){
			userId = EducationApplication.user.userId;
		}
		// An entry with a null or empty module id shows a fixed bundled drawable instead of a
		// downloaded image.
		if (StringUtils.isEmpty(adRecommandResourcePackage.getModuleId())) {
			ImageLoader.getInstance().displayImage("drawable://2130837510",
					image, EducationApplication.getImageLoaderOptions(false));
		}else {
			String url;
			// Module flag 5 supplies its own image URL; every other flag fetches the image from
			// the course endpoint for that module and user.
			switch(adRecommandResourcePackage.getModuleFlag()) {
			case 5:
				url=adRecommandResourcePackage.getImageUrl();
				break;
			default:
				url=Constants.HOST+"/rest/android/course/getTRPIByModuleId?userId=" +
						userId + "&moduleId="+adRecommandResourcePackage.getModuleId();
				break;
			}
			CommonUtil.downloadIcon2View(url, image);
		}
		// Layout params are set on every bind so the image fills the row.
		image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		return convertView;
	}
}
