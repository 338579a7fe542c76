/*
 * Shows the hot activities held in MainStore, or an empty-state hint when there are none. onCreate
 * sets the layout, binds the views through ButterKnife, sets up the toolbar and a vertical
 * RecyclerView, then reads the store once. The list is not reloaded anywhere else in this class.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.HotActivitiesAdapter;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.view.CustomToolbar;

public class HotActivitiesActivity extends BaseActivity {

    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;
    @Bind(R.id.rl_hot_activities)
    RecyclerView mRecyclerView;
    @Bind(R.id.tv_empty_hint)
    TextView tvEmptyHint;
    @Bind(R.id.ll_empty_container)
    View llEmptyContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_activities);
        // Binding must follow setContentView because the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        showTitleBack();
        setTitle("热门活动");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        HotActivitiesAdapter mAdapter = new HotActivitiesAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // A null list and an empty list both take the else branch, which hides the RecyclerView
        // and shows the container with the hint text.
        if (MainStore.instance().activities != null && MainStore.instance().activities.size() > 0) {
            mAdapter.setData(MainStore.instance().activities);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            tvEmptyHint.setText("目前没有进行中的活动");
            llEmptyContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }
}
