/*
 * Shows resource details in a list. Each row has a title, rating, icon, download count, size, an
 * optional recommend time, and download or open controls. A row's ViewHolder keeps its views and
 * its own download progress dialog, and build rebinds them to the current item, wiring play and
 * download listeners with this adapter's module id. setData replaces the list and addData appends
 * only new items; both leave notifying the list view to the caller.
 */
package com.milalix.youxt.adapter;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.BaseActivity;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.net.DownLoadHandler;
import com.milalix.youxt.net.DownloadListenerDefault;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.PlayOnLineUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryResourceListAdapter extends BaseAdapter {

	private List<ResourceDetail> detailList = new ArrayList<ResourceDetail>();
	private final BaseActivity context;
	/**
	 * When true, rows show the recommend-time block; set through setIsMyRecommandModel.
	 */
	private boolean isMyRecommandModel = false;// 默认false
	/**
	 * Module id given to the play icon listener, the download listener and initResourceStatusUi
	 * for every row.
	 */
	private final int moduleId;

	public CategoryResourceListAdapter(BaseActivity context, int moduleId) {
		this.context = context;
		this.moduleId = moduleId;
	}

	public void setData(List<ResourceDetail> detailList) {
		this.detailList = detailList;
	}
	public void addData(List<ResourceDetail> list) {
		// Skips items the list already contains by equals, so a page overlapping earlier data adds
		// no duplicates; each check scans the whole list.
		for (ResourceDetail rd : list) {
			if (!this.detailList.contains(rd))
			this.detailList.add(rd);
		}
	}

	@Override
	public int getCount() {
		return detailList.size();
	}

	@Override
	public Object getItem(int position) {
		return detailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setIsMyRecommandModel(boolean isMyRecommandModel) {
		this.isMyRecommandModel = isMyRecommandModel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rescourse_non_time,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.build((ResourceDetail) getItem(position));
		return convertView;
	}

	private class ViewHolder {
		private final TextView title;
		private final ImageView icon;
		private final TextView size;
		private final TextView tvRecommandTime;
		private final TextView downloadCount;
		private final RatingBar mark;
		private final Button btOpen;
		private final ImageView ivDownload;
		private final View recommdTimeLayout;
		private final ProgressDialog downLoadProgress;
		private final View flPlayIcon;

		private ViewHolder(View convertView) {
			title = (TextView) convertView.findViewById(R.id.tv_coursetitle);
			mark = (RatingBar) convertView.findViewById(R.id.rb_mark);
			icon = (ImageView) convertView.findViewById(R.id.iv_rescourseicon);
			ivDownload = (ImageView) convertView.findViewById(R.id.iv_download);
			downloadCount = (TextView) convertView.findViewById(R.id.tv_downloadcount);
			size = (TextView) convertView.findViewById(R.id.tv_resource_size);
			btOpen = (Button) convertView.findViewById(R.id.bt_open);
			recommdTimeLayout = (View) convertView.findViewById(R.id.ll_recommand_time_layout);
			tvRecommandTime = (TextView) convertView.findViewById(R.id.tv_recommand_time);
			// Each inflated row gets its own progress dialog, reused for every item the row later
			// shows.
			downLoadProgress = CommonUtil.getDownLoadDialog(context);
			flPlayIcon = (View) convertView.findViewById(R.id.fl_play_icon);
		}

		void build(ResourceDetail detail) {
			title.setText(detail.name);
			mark.setRating(detail.mark);
			// An already decoded bitmap is shown first, then loadResourceIcon is called for the
			// icon in every case.
			if (detail.image != null && detail.image.icon != null) {
				icon.setImageBitmap(detail.image.icon);
			}
			CommonUtil.loadResourceIcon(detail, icon);
			PlayOnLineUtils.initListPlayIconListener(flPlayIcon, detail, moduleId +"", 4, context);
			String count = detail.downloadCount;
			downloadCount.setText(count);
			// The size is cast to int only to pick the plural form; the uncast value is what the
			// string formats.
			String resourceSize = context.getResources().getQuantityString(R.plurals.resource_size,
					(int) detail.size, detail.size);
			size.setText(resourceSize);
			// Visibility is set both ways because a recycled row may carry the other state.
			if (isMyRecommandModel) {
				recommdTimeLayout.setVisibility(View.VISIBLE);
			} else {
				recommdTimeLayout.setVisibility(View.GONE);
			}
			// The time text is filled even when its block is hidden.
			tvRecommandTime.setText(CommonUtil.getStrDataTypeByLongStr(detail.recommandTime));

			// A new listener and handler are made on every bind, tying download progress and
			// button state to this row's current views and item.
			DownloadListenerDefault downloadListener = new DownloadListenerDefault(
					downLoadProgress, detail, btOpen, ivDownload, context, moduleId);
			CommonUtil.initResourceStatusUi(detail, btOpen, ivDownload, context,
					new DownLoadHandler(downloadListener), moduleId);
		}

	}

}
