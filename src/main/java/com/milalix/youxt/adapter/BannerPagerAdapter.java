/*
 * Supplies ViewPager pages from a list of AdvertisementData, each page a LinearLayout wrapping one
 * ImageView that Picasso fills from the item's picurl. Every page carries its AdvertisementData as
 * its tag and shares the click listener passed to the constructor, so that listener reads the
 * clicked banner from the tag.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.AdvertisementData;
import com.milalix.youxt.utils.CommonUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<AdvertisementData> banners = new ArrayList<>();
    private View.OnClickListener listener;

    public BannerPagerAdapter(Context context, View.OnClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself and ignores null; it does not call notifyDataSetChanged.
     */
    public void setData(ArrayList<AdvertisementData> models) {
        if (models != null) {
            banners = models;
        }
    }

    @Override
    public int getCount() {
        // Two or more banners give a near-endless count so the pager can keep scrolling, and
        // instantiateItem wraps each position back onto the list.
        return banners.size() < 2 ? banners.size() : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the virtual position onto the list, e.g. 3 banners and position 7 give index 1.
        AdvertisementData model = banners.get(position % banners.size());
        LinearLayout linearLayout = new LinearLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Both -1 values are MATCH_PARENT, so the image fills the page.
        linearLayout.addView(imageView, -1, -1);
        container.addView(linearLayout);
        Picasso.with(context).load(CommonUtil.utf8Togb2312(model.picurl))
                .placeholder(R.mipmap.banner_default)
                .error(R.mipmap.banner_default)
                .into(imageView);
        linearLayout.setTag(model);
        linearLayout.setOnClickListener(listener);
        return linearLayout;
    }
}
