/*
 * Hosts a tab indicator above a view pager whose pages come from MyFragmentPagerAdapter, built
 * with the type read from the fragment arguments. onActivityCreated reads the type, looks up both
 * views, installs the adapter and then links the indicator to the pager at page 0. The adapter
 * must be set before setViewPager, which rejects a pager without one. The RxViewDispatch callbacks
 * do nothing, and both store-list getters return null.
 */
package com.milalix.youxt.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.MyFragmentPagerAdapter;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

/**
 * 上传视频讲解窗口的显示
 */
public class AddVideoModelFragment extends Fragment implements RxViewDispatch {

    /**
     * 切换按钮
     */
    private TabPageIndicator tpi;

    /**
     * 页面切换视图
     */
    private ViewPager vp;

    /**
     * 第几个Fragment
     */
    private int type = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getArguments() must be non-null; a missing "type" key yields 0, replacing the field's
        // default of 1.
        type = getArguments().getInt("type");
        initView();
        initData();
        setListeners();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_video_model, container,
                false);
    }

    /**
     * 初始化view的id
     */
    private void initView() {
        // getView() returns the layout inflated in onCreateView, which has already run at this
        // point.
        View v = getView();
        tpi = (TabPageIndicator) v.findViewById(R.id.tpi_video);
        vp = (ViewPager) v.findViewById(R.id.vp_video);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        tpi.setViewPager(vp, 0);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The child fragment manager keeps the pager's pages nested inside this fragment.
        MyFragmentPagerAdapter mpa = new MyFragmentPagerAdapter(getChildFragmentManager(), type);
        vp.setAdapter(mpa);
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {

    }

    @Override
    public void onRxError(@NonNull RxError error) {

    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        return null;
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }

    @Override
    public void onRxViewRegistered() {

    }

    @Override
    public void onRxViewUnRegistered() {

    }
}
