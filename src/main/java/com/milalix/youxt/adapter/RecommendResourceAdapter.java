/*
 * Shows recommended resources, each row with a title, rating, icon, download count, size, and
 * download, open and play controls. The adapter owns its item list: setData replaces the contents
 * with the caller's items, and addData appends only items not already present. The moduleId field
 * reaches the online-play listener, while download handling uses the fixed id -301.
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

/**
 * 
 * 类名称：RecommendResourceAdapter 类描述： 用于 为你推荐的资源显示
 */
public class RecommendResourceAdapter extends BaseAdapter {

    /**
     * Final and owned by the adapter; setData and addData copy items into it, so the caller's
     * lists can change later without affecting the display.
     */
    private final List<ResourceDetail> detailList = new ArrayList<ResourceDetail>();

    private final BaseActivity context;

    /**
     * Passed as a string to the play-icon listener on each bind, so setModuleId affects rows bound
     * after the change.
     */
    private String moduleId;
    
    private class ViewHolder {

        private final Button btBuy;
        private final RatingBar mark;
        private final ImageView icon;
        private final TextView title;
        private final TextView downloadCount;
        private final TextView size;
        private ProgressDialog downLoadProgress = null;
        private final ImageView ivDownload;
        private final View flPlayIcon;

        private ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.tv_coursetitle);
            mark = (RatingBar) convertView.findViewById(R.id.rb_mark);
            icon = (ImageView) convertView.findViewById(R.id.iv_rescourseicon);
            ivDownload = (ImageView) convertView.findViewById(R.id.iv_download);
            downloadCount = (TextView) convertView.findViewById(R.id.tv_downloadcount);
            size = (TextView) convertView.findViewById(R.id.tv_resource_size);
            btBuy = (Button) convertView.findViewById(R.id.bt_open);
            // Each holder, and so each inflated row, gets its own download dialog, shared by every
            // listener the row creates.
            downLoadProgress = CommonUtil.getDownLoadDialog(context);
            flPlayIcon = convertView.findViewById(R.id.fl_play_icon);
        }

        void build(ResourceDetail detail) {
            title.setText(detail.name);
            mark.setRating(detail.mark);
            CommonUtil.loadResourceIcon(detail, icon);
            PlayOnLineUtils.initListPlayIconListener(flPlayIcon, detail, moduleId + "", 0, context);
            String count;
            count = detail.downloadCount;
            downloadCount.setText(count);
            // The size is cast to int only to choose the plural form, while the full value fills
            // the format.
            String resourceSize = context.getResources().getQuantityString(R.plurals.resource_size,(int) detail.size, detail.size);
            size.setText(resourceSize);
            // This local int shadows the moduleId field, so the download listener and status UI
            // below get -301 while the play-icon listener above got the field's value.
            int moduleId = Integer.parseInt("-301"); // 一个推荐页面
            DownloadListenerDefault downloadListener = new DownloadListenerDefault(downLoadProgress, detail, btBuy,ivDownload, context,moduleId);
            CommonUtil.initResourceStatusUi(detail, btBuy, ivDownload,context, new DownLoadHandler(downloadListener), moduleId);
        }
    }

    public RecommendResourceAdapter(BaseActivity context, String moduleId) {
        this.context = context;
        this.moduleId = moduleId;
    }

    public void setData(List<ResourceDetail> detailList) {
        // A null list is ignored and the previous items stay shown.
        if (detailList != null) {
            this.detailList.clear();
            this.detailList.addAll(detailList);
        }
    }

    public void addData(List<ResourceDetail> list) {
        // contains uses ResourceDetail equality, so items equal to ones already loaded are skipped
        // and existing order is kept; loading A, B and then adding B, C gives A, B, C.
        for (ResourceDetail rd : list) {
            if (!detailList.contains(rd))
                detailList.add(rd);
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rescourse_non_time, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.build((ResourceDetail) getItem(position));
        return convertView;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

}
