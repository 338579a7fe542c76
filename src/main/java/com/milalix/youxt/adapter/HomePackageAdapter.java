/*
 * Feeds resource packages to an UltimateViewAdapter list, one row per package with an icon and
 * name, a grid of that package's resources and a more link opening PackageActivity. Items live in
 * mValues, grown by add and replaced by set, and getItem maps an adapter position to a list index,
 * shifting by one when a custom header view is present. Rows are inflated as ItemHolder, whose
 * updateView fills one row from the ResourcePackageData it receives.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.PackageActivity;
import com.milalix.youxt.bean.ResourcePackageData;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomePackageAdapter extends UltimateViewAdapter<HomePackageAdapter.ViewHolder> {
    private List<ResourcePackageData> mValues = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_package, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // View type 0 binds the package at that position; types 1 and 2 bind null, and any other
        // type binds nothing.
        switch (getItemViewType(position)) {
            case 0:
                holder.onBindView(getItem(position));
                break;
            case 1:
                holder.onBindView(null);
                break;
            case 2:
                holder.onBindView(null);
                break;
        }
    }

    /**
     * With a header present, adapter position 3 maps to index 2; positions outside the list return
     * null instead of throwing.
     */
    private ResourcePackageData getItem(int position) {
        if (customHeaderView != null) {
            position--;
        }
        return (position > -1 && position < mValues.size()) ? mValues.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The header is a plain TextView that onBindHeaderViewHolder never fills.
        return new ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getAdapterItemCount() {
        return mValues.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position shares header id 0.
        return 0;
    }

    @Override
    public HomePackageAdapter.ViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public HomePackageAdapter.ViewHolder newHeaderHolder(View view) {
        return new ViewHolder(view);
    }

    class ViewHolder extends UltimateRecyclerviewViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }

    class ItemHolder extends ViewHolder {
        @Bind(R.id.tv_name)
        TextView tvName;
        @Bind(R.id.tv_more)
        TextView tvMore;
        @Bind(R.id.gv_resource)
        GridView gvResource;

        ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void updateView(final Context context, Object object) {
            super.updateView(context, object);
            final ResourcePackageData item = (ResourcePackageData) object;
            Drawable drawable;
            // Flags 1, 2 and 3 choose the video, audio and broadcast icons; any other value gets
            // the add-file icon.
            switch (item.moduleFlag) {
                case 1:
                    drawable = context.getResources().getDrawable(R.mipmap.video);
                    break;
                case 2:
                    drawable = context.getResources().getDrawable(R.mipmap.audio);
                    break;
                case 3:
                    drawable = context.getResources().getDrawable(R.mipmap.broadcast);
                    break;
                default:
                    drawable = context.getResources().getDrawable(R.mipmap.add_file);
                    break;
            }
            tvName.setText(item.moduleName);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvName.setCompoundDrawables(drawable, null, null, null);
            // A new grid adapter is built on each bind from the package's resource list.
            gvResource.setAdapter(new ResourceGridAdapter(item.reslist));
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, PackageActivity.class)
                            .putExtra("Package", item));
                }
            });
        }
    }

    public void add(List<ResourcePackageData> items) {
        // The count is taken before adding so the insert notification starts at the old end.
        int count = getItemCount();
        if (items != null && !items.isEmpty()) {
            mValues.addAll(items);
            notifyItemRangeInserted(count, items.size());
        }
    }

    public void set(List<ResourcePackageData> items) {
        // A null or empty list is ignored, so set cannot clear the adapter.
        if (items != null && !items.isEmpty()) {
            mValues.clear();
            mValues.addAll(items);
            notifyDataSetChanged();
        }
    }
}
