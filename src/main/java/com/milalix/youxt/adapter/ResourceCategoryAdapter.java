/*
 * Draws a grid cell per category with its name, and shows the ordered mark only for categories
 * whose state is 1. Cells are inflated from the context passed to the constructor.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.ClassifyResourceCategoryNew;

import java.util.List;

/**
 * Grid of categories by name; a category whose state is 1 (ordered) carries the ordered mark.
 */
public class ResourceCategoryAdapter extends BaseAdapter {
    /**
     * Used for inflating cells instead of the parent's context.
     */
    private Context context;
    private List<ClassifyResourceCategoryNew> categories;

    public ResourceCategoryAdapter(Context context, List<ClassifyResourceCategoryNew> categories) {
        this.context = context;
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
            // The cell is attached to nothing at inflate time; the grid adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_resource_category, parent, false);
        }
        ClassifyResourceCategoryNew category = categories.get(position);
        ((TextView) convertView.findViewById(R.id.tv_category_name)).setText(category.name);
        // Both branches are needed because cells are recycled: a cell that was marked for an
        // ordered category must be hidden again for any other state. GONE also frees the space.
        convertView.findViewById(R.id.iv_category_ordered).setVisibility(category.state == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
