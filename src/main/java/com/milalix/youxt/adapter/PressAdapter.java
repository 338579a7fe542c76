/*
 * Shows the name of each ResourceCategory in its list as one text row, and hands the same list
 * back through getData. Rows therefore map one to one onto list positions.
 */
package com.milalix.youxt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milalix.youxt.bean.ResourceCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-categories of one tab of the add-video page, one row per name.
 */
public class PressAdapter extends BaseAdapter {
    private List<ResourceCategory> data = new ArrayList<>();

    public void setData(List<ResourceCategory> data) {
        // Stores the given list itself rather than a copy; the view is redrawn only when the
        // caller calls notifyDataSetChanged.
        this.data = data;
    }

    public List<ResourceCategory> getData() {
        // Returns the held list itself, so a position taken from the list view indexes straight
        // into it.
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_1's root is a TextView, so the recycled row is cast directly.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(data.get(position).name);
        return convertView;
    }
}
