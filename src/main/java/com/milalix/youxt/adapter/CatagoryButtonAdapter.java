/*
 * Fills a grid with one cell per icon id, labelled with the name at the same index. The two lists
 * are read in parallel, and recycled cells are refilled for their new position.
 */
package com.milalix.youxt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.youxt.R;

import java.util.List;

/**
 * Grid of the category page's function buttons: an icon over its name, both lists in the same order.
 */
public class CatagoryButtonAdapter extends BaseAdapter {
    private List<Integer> iconIds;
    private List<String> names;

    public CatagoryButtonAdapter(List<Integer> iconIds, List<String> names) {
        this.iconIds = iconIds;
        this.names = names;
    }

    @Override
    public int getCount() {
        // The count comes from iconIds, so names needs at least as many entries as there are
        // icons.
        return iconIds.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the name at that position, not the icon id.
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; both its icon and its text are overwritten below, so
        // nothing from its old position stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catagory_button, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_catagory_icon)).setImageResource(iconIds.get(position));
        ((TextView) convertView.findViewById(R.id.tv_catagory_name)).setText(names.get(position));
        return convertView;
    }
}
