/*
 * Shows a three-page subscription screen: a ViewPager of video, audio and podcasting fragments
 * tied to a TabLayout whose tabs use custom icon-and-text views. onCreate builds the fragments
 * once and installs the pager adapter. It then attaches the tab views and a listener that moves
 * the pager and switches each tab's icon between its normal and selected image. As an RxFlux view,
 * the screen registers with MainStore and SubscribeStore and turns the result of a subscribe
 * action into toast messages. Destroying the screen pauses all FileDownloader downloads.
 */
package com.milalix.youxt.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.PressAdapter;
import com.milalix.youxt.bean.ResourceCategory;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.fragment.AddPodcastingModelFragment;
import com.milalix.youxt.fragment.AddVideoModelFragment;
import com.milalix.youxt.fragment.OnFragmentInteractionListener;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.stores.SubscribeStore;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.CustomToolbar;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.Arrays;
import java.util.List;

public class AddResourceActivity extends BaseActivity implements OnFragmentInteractionListener, RxViewDispatch{

    @Bind(R.id.vp_content)
    ViewPager vpContent;
    @Bind(R.id.tl_tab)
    TabLayout tlTab;


    /**
     * titles, tabIcons and tabIconsSelect are all indexed by page position 0 to 2, matching
     * getCount and the tab loop bound of 3, so a new page needs an entry in each.
     */
    private final String[] titles = {
            "添加视频", "添加音频", "添加主播"};
    private final int[] tabIcons = {R.mipmap.tab_video_normal,R.mipmap.tab_audio_normal,R.mipmap.tab_broadcast_normal};
    private final int[] tabIconsSelect = {R.mipmap.tab_video_select,R.mipmap.tab_audio_selected,R.mipmap.tab_broadcast_select};

    private AddVideoModelFragment video;
    private AddVideoModelFragment audio;
    private AddPodcastingModelFragment podcasting;
    @Bind(R.id.tool_bar)
    CustomToolbar toolBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_model);
        ButterKnife.bind(this);
        showTitleBack();
        setTitle("订阅");
        // The video and audio pages are the same fragment class, told apart by the "type"
        // argument: 1 for video, 2 for audio. The podcasting page gets no arguments.
        video = new AddVideoModelFragment();
        audio = new AddVideoModelFragment();
        podcasting = new AddPodcastingModelFragment();

        Bundle bundleV = new Bundle();
        bundleV.putInt("type", 1);
        video.setArguments(bundleV);

        Bundle bundleA = new Bundle();
        bundleA.putInt("type", 2);
        audio.setArguments(bundleA);


        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(mSectionsPagerAdapter);
        // A limit of 3 keeps every other page of the three alive, so fragments are not rebuilt
        // while swiping.
        vpContent.setOffscreenPageLimit(3);
        // setupWithViewPager creates the tabs from the adapter, so setupTabIcons must run after
        // it; before that, getTabAt would return null.
        tlTab.setupWithViewPager(vpContent);
        setupTabIcons();
        // The first tab's icon is set to its selected image directly, so the screen opens with tab
        // 0 highlighted.
        View view = tlTab.getTabAt(0).getCustomView();
        ImageView img_title = (ImageView) view.findViewById(R.id.iv_tab);
        img_title.setImageResource(R.mipmap.tab_video_select);
        tlTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                // The tag set in getTabView gives the tab's page index. For example, tapping the
                // audio tab yields 1, moves the pager to page 1 and sets that tab's icon to
                // tabIconsSelect[1].
                int position = (int) view.getTag();
                ImageView img_title = (ImageView) view.findViewById(R.id.iv_tab);
                vpContent.setCurrentItem(position);
                // Every other tab is reset to its normal icon, so exactly one icon shows as
                // selected after each selection.
                for (int i = 0; i < 3; i++) {
                    if (i == position) {
                        img_title.setImageResource(tabIconsSelect[i]);
                    } else {
                        View viewother = tlTab.getTabAt(i).getCustomView();
                        ImageView img_title_other = (ImageView) viewother.findViewById(R.id.iv_tab);
                        img_title_other.setImageResource(tabIcons[i]);
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tlTab.getTabAt(0).select();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pager adapter that hands back the three fragments created in onCreate instead of building
     * new ones per position.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 return null; getCount keeps the pager within that range.
            Fragment f = null;
            switch (position) {
                case 0:
                    f = video;
                    break;
                case 1:
                    f = audio;
                    break;
                case 2:
                    f = podcasting;
                    break;
                default:
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Left empty, so the adapter never removes or saves a page's fragment and the single
         * instances returned by getItem stay attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {


        }
    }


    private void setupTabIcons() {
        tlTab.getTabAt(0).setCustomView(getTabView(0));
        tlTab.getTabAt(1).setCustomView(getTabView(1));
        tlTab.getTabAt(2).setCustomView(getTabView(2));
    }

    /**
     * Inflates the custom view for one tab: the title at 12sp, the normal icon, and the position
     * stored as the tag that onTabSelected reads back.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab, null);
        TextView txt_title = (TextView) view.findViewById(R.id.tv_tab);
        txt_title.setText(titles[position]);
        txt_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        ImageView img_title = (ImageView) view.findViewById(R.id.iv_tab);
        img_title.setImageResource(tabIcons[position]);
        view.setTag(position);
        return view;
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        switch (change.getStoreId()) {
            case "SubscribeStore":
                RxAction rxAction = change.getRxAction();
                switch (rxAction.getType()) {
                    case "ACTION_SUBSCRIBE": {
                        // The cast relies on SubscribeStore having put a ResponseData under
                        // KEY_SUBSCRIBE.
                        ResponseData subscribe = (ResponseData) rxAction.get("KEY_SUBSCRIBE");
                        switch (subscribe.status) {
                            case 1:
                                break;
                            case -3:
                                ToastUtils.show(this, "最多订阅20个资源包,请先取消旧的再订新的吧");
                                break;
                            default:
                                ToastUtils.show(this, "操作失败");
                                break;
                        }
                    }
                    break;
                }
                break;
        }
    }

    @Override
    public void onRxError(@NonNull RxError error) {

    }

    @Override
    public void onRxViewRegistered() {

    }

    @Override
    public void onRxViewUnRegistered() {

    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        // Both stores are registered with this view so that their changes arrive in
        // onRxStoreChanged; the unregister list below is null.
        return Arrays.asList(MainStore.instance(), SubscribeStore.instance());
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses every running FileDownloader task when the screen is destroyed, not only the
        // tasks started from this screen.
        FileDownloader.getImpl().pauseAll();
    }

    @Override
    public CustomToolbar getToolbar() {
        return toolBar;
    }

    public static class Params {
        public int type;
        public ResourceCategory category;
        public PressAdapter adapter;
        public int groupPosition;
    }
}
