/*
 * Shows a list of hot activities in a RecyclerView, each row with a picture and a state badge.
 * setData replaces the held items and redraws. onBindViewHolder loads the picture with Picasso and
 * picks the badge by comparing the current time with the item's start and end dates. Both images
 * carry the activity URL as their tag, and one shared click listener reads that tag to open
 * WebViewActivity with it as the "url" extra.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.WebViewActivity;
import com.milalix.youxt.bean.AdvertisementData;
import com.milalix.youxt.utils.CommonUtil;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HotActivitiesAdapter extends RecyclerView.Adapter<HotActivitiesAdapter.ViewHolder> {
    /**
     * Date-only pattern, so each parsed date is midnight at the start of that day.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private Context mContext;
    private List<AdvertisementData> mHotActivities = new ArrayList<>();

    public HotActivitiesAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the items into the adapter's own list, and null just empties it.
     */
    public void setData(List<AdvertisementData> data) {
        mHotActivities.clear();
        if(data != null) {
            mHotActivities.addAll(data);
        }

        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_hot_activity, parent, false), mGotoWebViewListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AdvertisementData activityInfo = mHotActivities.get(position);
        Picasso.with(mContext)
                .load(CommonUtil.utf8Togb2312(activityInfo.picurl))
                .placeholder(R.mipmap.banner_default)
                .error(R.mipmap.banner_default)
                .into(holder.activityPic);
        // The tags are reset on every bind, so a recycled holder opens the URL of the activity it
        // now shows.
        holder.activityPic.setTag(activityInfo.acturl);
        holder.statePic.setTag(activityInfo.acturl);
        // The concatenation turns a null date into the text "null", which fails to parse and goes
        // to the catch below.
        String startTime = "" + activityInfo.startdate;
        String endTime = "" + activityInfo.endtdate;
        try {
            Date now = new Date(System.currentTimeMillis());
            // A time before the start shows the not-started badge, after the end the ended badge,
            // and anything else the in-progress badge.
            if (now.before(simpleDateFormat.parse(startTime))) {
                holder.statePic.setImageResource(R.mipmap.hot_activity_no_start);
            } else if (now.after(simpleDateFormat.parse(endTime))) {
                holder.statePic.setImageResource(R.mipmap.hot_activity_end);
            } else {
                holder.statePic.setImageResource(R.mipmap.hot_activity_starting);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mHotActivities.size();
    }

    private View.OnClickListener mGotoWebViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tag that is not a String, including no tag, is ignored.
            if(v.getTag() instanceof String) {
                mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", (String) v.getTag()));
            }
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.hot_activity_pic) ImageView activityPic;
        @Bind(R.id.hot_activity_state) ImageView statePic;

        public ViewHolder(View itemView, View.OnClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            activityPic.setOnClickListener(clickListener);
            statePic.setOnClickListener(clickListener);
        }
    }
}
