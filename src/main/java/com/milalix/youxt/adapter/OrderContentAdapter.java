/*
 * Lists resource packages in a ListView, each row showing the name, the resource total, a picture
 * and a subscribe icon. setData swaps in the caller's list, and addData appends only items not
 * already contained, both followed by a redraw. On every bind the row's ViewHolder refreshes the
 * package's hasOrder from SubscribeStore and picks the icon from it. It also installs a click
 * listener that passes the package to SubscibePackageActionCreator.subscribe and then redraws the
 * icon from hasOrder.
 */
package com.milalix.youxt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.actions.SubscibePackageActionCreator;
import com.milalix.youxt.activity.BaseActivity;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.stores.SubscribeStore;
import com.milalix.youxt.utils.CommonUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderContentAdapter extends BaseAdapter {
    private List<ResourcePackageData> modelList = new ArrayList<>();
    private final BaseActivity context;

    public OrderContentAdapter(BaseActivity context) {
        this.context = context;
    }

    /**
     * The given list itself becomes the backing list, so later addData calls append to the
     * caller's list. A null argument is ignored and the current list is kept.
     */
    public void setData(List<ResourcePackageData> modelList) {
        if (modelList != null) {
            this.modelList = modelList;
            notifyDataSetChanged();
        }
    }

    public void addData(List<ResourcePackageData> list){
        for(ResourcePackageData rd:list){
            // Duplicates are judged by contains, that is, by ResourcePackageData's equals.
            if(!modelList.contains(rd)){
                modelList.add(rd);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_package, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.build((ResourcePackageData) getItem(position));
        return convertView;
    }

    private class ViewHolder {

        private final TextView title;
        private final TextView count;
        private final ImageView icon;
        private final ImageView pic;

        private ViewHolder(final View convertView) {
            title = (TextView) convertView.findViewById(R.id.tv_item_package_name);
            count = (TextView) convertView.findViewById(R.id.tv_item_package_count);
            icon = (ImageView) convertView.findViewById(R.id.iv_item_package_order);
            pic = (ImageView) convertView.findViewById(R.id.iv_item_package_pic);
        }

        void build(final ResourcePackageData model) {
            title.setText(model.name);
            // The count is written only for a nonzero total, in brackets, so a total of 12 shows
            // "(12)".
            if (model.resourceTotal != 0) {
                count.setText("(" + model.resourceTotal + ")");
            }
            // hasOrder is reread from the store on each bind rather than taken from the item as it
            // arrived.
            model.hasOrder = SubscribeStore.instance().initSubscribe(model);
            if (model.icon != null) {
                Picasso.with(context)
                        .load(CommonUtil.utf8Togb2312(model.icon))
                        .placeholder(R.mipmap.resource_default_icon)
                        .error(R.mipmap.resource_default_icon)
                        .into(pic);
            }

            // 1 shows the ordered icon and 0 the add icon, and any other value leaves the icon as
            // it was.
            if (1 == model.hasOrder) {
                icon.setImageResource(R.mipmap.ordered_order);
            } else if (model.hasOrder == 0) {
                icon.setImageResource(R.mipmap.add_order);
            }

            // A new listener on each bind replaces the old one, so a recycled row acts on the
            // package it now shows.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubscibePackageActionCreator.getInstance().subscribe(model);
                    // The icon follows hasOrder as it stands after subscribe returns: 0 shows the
                    // add icon and anything else the ordered icon.
                    if (model.hasOrder == 0) {
                        icon.setImageResource(R.mipmap.add_order);
                    } else {
                        icon.setImageResource(R.mipmap.ordered_order);
                    }
                }
            });
        }
    }

}
