/*
 * Fills a grid with one cell per ResourceData held in a private list, showing the resource's name
 * and a Picasso-loaded picture, or a default icon when it has no image path. setData copies the
 * caller's list in and tells the grid to redraw, and getView reads only that copy.
 */
package com.milalix.youxt.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.ResourceData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the resources related to the one in the detail page: picture and name.
 */
public class RelevantResourceAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Starts empty and changes only through setData, so getCount is 0 until the first call.
     */
    private List<ResourceData> resources = new ArrayList<>();

    public RelevantResourceAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null data empties the grid rather than failing. The entries are copied, so later changes to
     * the caller's list show only after setData is called again.
     */
    public void setData(List<ResourceData> data) {
        resources.clear();
        if (data != null) {
            resources.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public Object getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a resource, and can point
        // elsewhere after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; parent is passed for layout params but the view is
        // not attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.grid_item_resource, parent, false);
        }
        ResourceData resource = resources.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(resource.resourceName);
        ImageView ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
        if (!TextUtils.isEmpty(resource.imgPath)) {
            Picasso.with(activity).load(resource.imgPath).placeholder(R.mipmap.resource_default_icon).error(R.mipmap.resource_default_icon).into(ivPic);
        } else {
            // A recycled cell may still have a request from its earlier resource in flight, and
            // cancelling it keeps that picture from landing over the default icon.
            Picasso.with(activity).cancelRequest(ivPic);
            ivPic.setImageResource(R.mipmap.resource_default_icon);
        }
        return convertView;
    }
}
