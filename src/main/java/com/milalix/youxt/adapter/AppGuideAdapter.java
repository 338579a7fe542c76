/*
 * Uses the given views themselves as the pages, adding each one to the container when it is
 * instantiated and removing it when it is destroyed. Each view therefore also serves as its own
 * page key.
 */
package com.milalix.youxt.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of views, one page each (the guide pages, the add-video tabs).
 */
public class AppGuideAdapter extends PagerAdapter {
    private List<View> views;

    public AppGuideAdapter(List<View> views, Context context) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity comparison is enough because instantiateItem returns the view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view on destroy leaves it without a parent, so it can be added again when
        // its page comes back.
        container.removeView((View) object);
    }
}
