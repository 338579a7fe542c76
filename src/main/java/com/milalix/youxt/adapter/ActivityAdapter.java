/*
 * Binds ActivityInfo items to rows showing a banner loaded from the item's pic and a badge picked
 * from its state, recycling rows through a ViewHolder kept in the view tag.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.ActivityInfo;
import com.milalix.youxt.utils.CommonUtil;

import java.util.List;

public class ActivityAdapter extends BaseAdapter {

	private List<ActivityInfo> list;
	private final Context context;

	public ActivityAdapter(Context context, List<ActivityInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActivityInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_activity, parent,
					false);
			vh = new ViewHolder();
			vh.pic = (ImageView) convertView.findViewById(R.id.iv_banner);
			vh.state = (ImageView) convertView.findViewById(R.id.iv_state);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		ActivityInfo ai = getItem(position);
		CommonUtil.downloadIcon2View(ai.pic, vh.pic);
		// States 0, 1 and 2 select the unbegin, progressing and terminate drawables; any other
		// value sets no image, so a recycled row keeps its earlier badge.
		if (ai.state == 0) {
			vh.state.setImageResource(R.drawable.unbegin);
		} else if (ai.state == 1) {
			vh.state.setImageResource(R.drawable.progressing);
		} else if (ai.state == 2) {
			vh.state.setImageResource(R.drawable.terminate);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView pic, state;
	}

	/**
	 * Replaces the list reference; neither this nor addData calls notifyDataSetChanged, so the
	 * caller must.
	 */
	public void setData(List<ActivityInfo> result) {
		list = result;
	}

	public void addData(List<ActivityInfo> result) {
		// Appends into the list object last given, so the list passed to the constructor or
		// setData grows as well.
		list.addAll(result);
	}
}
