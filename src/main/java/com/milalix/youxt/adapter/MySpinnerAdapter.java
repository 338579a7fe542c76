/*
 * Shows each category's name as one plain text row. The list is held by reference, so a caller
 * that changes it must notify the adapter.
 */
package com.milalix.youxt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milalix.youxt.bean.ClassifyResourceCategoryNew;

import java.util.List;

/**
 * One row per category name, for the filter's category levels.
 */
public class MySpinnerAdapter extends BaseAdapter {
    private List<ClassifyResourceCategoryNew> categories;

    public MySpinnerAdapter(List<ClassifyResourceCategoryNew> categories) {
        // Held by reference, so changes the caller makes to the list show up after
        // notifyDataSetChanged.
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which is why the row itself is cast
            // and given the text.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(categories.get(position).name);
        return convertView;
    }
}
