/*
 * Feeds a grid of resources to a BaseAdapter-based view, reusing cells through a holder kept in
 * each view's tag. Each cell shows a name and a picture loaded with Picasso. Tapping the picture
 * plays the whole list from that cell's position, as audio for mp3 items or in the video screen
 * for mp4 items.
 */
package com.milalix.youxt.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.video.PlayerVideoViewActivity;
import com.milalix.youxt.view.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ResourceGridAdapter extends BaseAdapter {
    private ArrayList<ResourceData> list = new ArrayList<ResourceData>();

    /**
     * The caller's list is kept as is rather than copied, so its later changes show up after
     * notifyDataSetChanged, and a null list makes getCount throw.
     */
    public ResourceGridAdapter(ArrayList<ResourceData> reslist) {
        list = reslist;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder viewHolder;
        // A new cell is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_resource, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ResourceData resourceData = list.get(position);
        viewHolder.tvName.setText(resourceData.resourceName);

        // With a null image path no load is started, so any pending load for the recycled view is
        // cancelled and the default icon is shown.
        if (resourceData.imgPath != null) {
            Picasso.with(parent.getContext()).load(resourceData.imgPath). placeholder(R.mipmap.resource_default_icon). error(R.mipmap.resource_default_icon).into(viewHolder.ivPic);
        } else {
            Picasso.with(parent.getContext()).cancelRequest(viewHolder.ivPic);
            viewHolder.ivPic.setImageResource(R.mipmap.resource_default_icon);
        }

        // A fresh listener is set on every call so a recycled cell acts on its current position
        // and item, not its old ones.
        viewHolder.ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("mp3".equals(resourceData.type)) {
                    // The audio controller gets the full list and the tapped index, so tapping the
                    // third cell starts at index 2.
                    AudioControllerDelegate.getInstance().updatePlayList(list, position, true);
                }else if("mp4".equals(resourceData.type)){
                    Intent intent = new Intent(parent.getContext(), PlayerVideoViewActivity.class);
                    intent.putParcelableArrayListExtra("playerVideoInfos", list);
                    intent.putExtra("startIndex", position);
                    // This flag lets startActivity work even when the parent's context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    parent.getContext().startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; it only carries the two bound views.
     */
    static class ViewHolder {
        @Bind(R.id.iv_pic)
        RoundImageView ivPic;
        @Bind(R.id.tv_name)
        TextView tvName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
