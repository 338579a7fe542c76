/*
 * Shows offline resources in a list, one inflated row per recycled view, filling each row's name,
 * price, icon, classification, package and content text through an inner ViewHolder. setData
 * replaces the backing list by reference, and getView reads from it by position; a redraw must be
 * requested by the caller after setData.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.OfflineResource;
import com.milalix.youxt.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class OfflineResourceListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so getCount returns 0 before any data arrives.
     */
    private List<OfflineResource> detailList = new ArrayList<OfflineResource>();

    public OfflineResourceListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<OfflineResource> detailList) {
        // Stores the caller's list itself, not a copy, so later changes by the caller show on the
        // next redraw. It must not be null, since getCount calls size on it.
        this.detailList = detailList;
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
        // Only new rows get a holder. Recycled rows reuse the one in their tag, and build
        // overwrites every text and the icon each time.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_offline_rescourse, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.build((OfflineResource) getItem(position));
        return convertView;
    }

    private class ViewHolder {
        private TextView name, price;
        private ImageView icon;
        private TextView classification;
        private TextView from;
        private TextView content;

        private ViewHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.tv_offline_name);
            price = (TextView) convertView.findViewById(R.id.tv_offline_price);
            icon = (ImageView) convertView.findViewById(R.id.iv_rescourseicon);
            classification = (TextView) convertView.findViewById(R.id.tv_offline_classification);
            from = (TextView) convertView.findViewById(R.id.tv_offline_package);
            content = (TextView) convertView.findViewById(R.id.tv_offline_content);

        }

        void build(OfflineResource detail) {
            name.setText(detail.getName());
            // The price is shown after a yuan sign, so a price of 30 displays as ￥30.
            price.setText("￥"+detail.getPrice());
            CommonUtil.loadOffineResourceIcon(detail, icon,true);
            classification.setText(detail.getClassification());
            from.setText(detail.getFrom());
            content.setText(detail.getContent());
        }
    }
}
