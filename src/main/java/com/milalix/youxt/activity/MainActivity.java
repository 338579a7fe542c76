/*
 * Hosts four pages in a ViewPager kept in step with a bottom RadioGroup, registers the app's
 * RxFlux stores and subscribes each page as an RxView. It starts an update check on creation; its
 * result and page-refresh requests arrive at the static mainHandler, which reaches the live
 * activity through the static instance field. instance is set in onCreate and cleared in
 * onDestroy, so messages that arrive while no activity exists are dropped. Back presses go to the
 * current page first.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.actions.HomeActionCreator;
import com.milalix.youxt.actions.SubscibePackageActionCreator;
import com.milalix.youxt.bean.UpdateInfo;
import com.milalix.youxt.fragment.BaseFragment;
import com.milalix.youxt.fragment.CatagoryFragment;
import com.milalix.youxt.fragment.HomeFragment;
import com.milalix.youxt.fragment.OnFragmentInteractionListener;
import com.milalix.youxt.fragment.SubscribeFragment;
import com.milalix.youxt.fragment.VIPFragment;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.FavoriteStore;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.stores.PlayHistoryStore;
import com.milalix.youxt.stores.SubscribeStore;
import com.milalix.youxt.stores.VIPStore;
import com.milalix.youxt.thread.CheckUpdateAppThread;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.DeviceUtil;
import com.milalix.youxt.view.CustomToolbar;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.Arrays;
import java.util.List;

/**
 * 主页：首页、分类、订阅、VIP四个页面
 */
public class MainActivity extends BaseActivity implements RxViewDispatch, OnFragmentInteractionListener {

    /**
     * 65537 模块列表已编辑，65538 订阅的模块或模块名称变化，都刷新页面
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Bound to the main Looper, so this runs on the UI thread whichever thread sends the
        // message.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 65537:
                case 65538:
                    // Refresh messages are ignored while no MainActivity exists.
                    if (instance != null) {
                        instance.refreshPages();
                    }
                    break;
                case 5:
                    // 检查更新的结果：由升级对话框比较版本
                    UpdateInfo info = (UpdateInfo) msg.obj;
                    Intent intent = new Intent(EducationApplication.context, CheckUpdateActivity.class);
                    intent.putExtra("versionCode", info.getVersionCode());
                    intent.putExtra("downloadUrl", info.getDownUrl());
                    intent.putExtra("versionName", info.getVersionName());
                    intent.putExtra("updateFlag", info.getUpdateFlag());
                    // The activity is started from the application context rather than an
                    // activity, which is why the new-task flag is added.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    EducationApplication.context.startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Written in onCreate and read by mainHandler and refreshPages callers; only onDestroy clears
     * it.
     */
    public static MainActivity instance;

    /**
     * Fresh fragments are created with the activity; after a restore some entries are swapped for
     * the fragments the manager brought back.
     */
    private Fragment[] fragments = {HomeFragment.newInstance(), CatagoryFragment.newInstance(),
            SubscribeFragment.newInstance(), VIPFragment.newInstance()};

    private ViewPager mViewPager;
    private RadioGroup mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        mViewPager = (ViewPager) findViewById(R.id.vp_main);
        if (savedInstanceState != null) {
            // 重建时沿用已还原的页面
            for (int i = 0; i < fragments.length; i++) {
                // The tag follows the "android:switcher:<pager id>:<position>" pattern
                // FragmentPagerAdapter uses, so page 2 is found as "android:switcher:" +
                // R.id.vp_main + ":2"; this keeps the array pointing at the fragments actually
                // shown.
                Fragment restored = getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + i);
                if (restored != null) {
                    fragments[i] = restored;
                }
            }
        }
        // With four pages the limit is 3, so every page stays alive next to whichever one is
        // showing.
        mViewPager.setOffscreenPageLimit(fragments.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        mTabs = (RadioGroup) findViewById(R.id.rg_main_tab);
        // 底部按钮与页面互相切换
        mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's index among the RadioGroup's children is used as the page
                // index, so the buttons must be direct children in the same order as fragments.
                mViewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each listener sets the other's state, so a tab tap and a swipe both end with tab
                // and page matching.
                mTabs.check(mTabs.getChildAt(position).getId());
            }
        });
        // Runs on every creation, including recreation; mainHandler is handed over so the result
        // is handled on the main Looper.
        new CheckUpdateAppThread(this, "android", mainHandler, DeviceUtil.getChannelValue(), true).start();
    }

    private void refreshPages() {
        // A new HomeActionCreator is built for each refresh using the app's RxFlux dispatcher and
        // subscription manager; results come back through the registered stores.
        new HomeActionCreator(EducationApplication.getRxFlux().getDispatcher(),
                EducationApplication.getRxFlux().getSubscriptionManager()).getHome();
        SubscibePackageActionCreator.getInstance().subscribeList();
    }

    /**
     * 拒绝强制升级时退出：关闭升级对话框和主页
     */
    public void exitApp() {
        // The update dialog is closed as well, since it is a separate activity reached through its
        // own static instance.
        CommonUtil.exitApp(this);
        if (CheckUpdateActivity.instance != null) {
            CheckUpdateActivity.instance.finish();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment current = fragments[mViewPager.getCurrentItem()];
        // Only a BaseFragment that returns true from handleBackKeyDown keeps the back press;
        // otherwise the default back handling runs.
        if (current instanceof BaseFragment && ((BaseFragment) current).handleBackKeyDown()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points to this activity, so a newer instance that has already
        // replaced it stays reachable.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {

    }

    @Override
    public void onRxError(@NonNull RxError error) {

    }

    @Override
    public void onRxViewRegistered() {
        // Every page is cast to RxViewDispatch, so all four fragments must implement it.
        for (Fragment fragment : fragments) {
            EducationApplication.getRxFlux().getDispatcher().subscribeRxView((RxViewDispatch) fragment);
        }
    }

    @Override
    public void onRxViewUnRegistered() {

    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        // These six store singletons are registered with the dispatcher for this view.
        return Arrays.<RxStore>asList(MainStore.instance(), SubscribeStore.instance(), VIPStore.instance(),
                DownloadStore.instance(), PlayHistoryStore.instance(), FavoriteStore.instance());
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
