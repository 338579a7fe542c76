/*
 * Shows the home screen: a list of packages under an ad banner, a player bar, a loading indicator
 * and a network-error panel. onCreateView builds the list and banner, shows the loading view and
 * asks HomeActionCreator for the home data. The result comes back through the RxFlux callbacks
 * onRxStoreChanged and onRxError, matched by store id and action type strings. Either callback
 * hides the loading view and shows the packages or the error panel, and the retry button sends the
 * same request again. onDestroyView stops the banner polling and unbinds the views, so the
 * callbacks null-check every bound view.
 */
package com.milalix.youxt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.actions.HomeActionCreator;
import com.milalix.youxt.activity.DownloadManagerActivity;
import com.milalix.youxt.activity.SearchActivity;
import com.milalix.youxt.adapter.HomePackageAdapter;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.AppLog;
import com.milalix.youxt.utils.PollingHelper;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.utils.Tools;
import com.milalix.youxt.view.BannerWidget;
import com.milalix.youxt.view.DividerItemDecoration;
import com.milalix.youxt.view.MusicPlayerView;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.List;

public class HomeFragment extends Fragment implements ListFragmentInteractionListener, RxViewDispatch {


    @Bind(R.id.music_list)
    UltimateRecyclerView rvList;
    @Bind(R.id.music_player_view)
    MusicPlayerView musicPlayerView;
    @Bind(R.id.loading)
    View loadingText;
    @Bind(R.id.ll_neterror)
    LinearLayout llNeterror;
    /**
     * 轮播广告控件
     */
    BannerWidget mAdBanner;

    /**
     * Created lazily the first time a view is built with banners, then kept across view rebuilds
     * and driven by the shared static handler.
     */
    private PollingHelper mPollingHelper;

    /**
     * Period handed to PollingHelper.startPolling for the banner.
     */
    private static final int AD_ANIM_DURATION = 3000;

    /**
     * Static, so one Handler serves every HomeFragment; the no-argument constructor binds it to
     * the Looper of the thread that first loads this class.
     */
    private static final Handler mHandler = new Handler();

    private HomePackageAdapter homePackageAdapter;
    private HomeActionCreator homeActionCreator;

    public HomeFragment() {
        // Required empty public constructor
    }


    /**
     * @return A new instance of fragment HomeFragment.
     */

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        // Vertical and not reversed.
        rvList.setLayoutManager(new ScrollSmoothLineaerLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 300));
        rvList.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        // The home response fills the whole list at once, so paging on scroll is turned off.
        rvList.disableLoadmore();
        homePackageAdapter = new HomePackageAdapter();
        // The sticky-header decoration caches the headers it draws, so the observer below drops
        // that cache when the adapter reports a full data change.
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(homePackageAdapter);
        rvList.addItemDecoration(headersDecor);
        homePackageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecor.invalidateHeaders();
            }
        });
        // Inflated with the inner RecyclerView as parent only for layout params; attach is false
        // because setNormalHeader adds it to the list.
        mAdBanner = (BannerWidget) LayoutInflater.from(getContext()).inflate(R.layout.layout_adheader, rvList.mRecyclerView, false);
        // Banners are read once from MainStore when the view is built; a later change to MainStore
        // does not refresh this header.
        if (!Tools.isListEmpty(MainStore.instance().banners)) {
            mAdBanner.setVisibility(View.VISIBLE);
            mAdBanner.setBannerData(MainStore.instance().banners);
            if (mPollingHelper == null) mPollingHelper = new PollingHelper(mHandler);
            mPollingHelper.startPolling(mAdBanner, AD_ANIM_DURATION);
        } else {
            mAdBanner.setVisibility(View.GONE);
            // Stops polling left over from an earlier view when the banner list is now empty.
            if (mPollingHelper != null) mPollingHelper.endPolling(mAdBanner);
        }
        rvList.setNormalHeader(mAdBanner);
        rvList.setAdapter(homePackageAdapter);
        // A new action creator is made on each view build; retry reuses this one.
        homeActionCreator = new HomeActionCreator(EducationApplication.getRxFlux().getDispatcher(), EducationApplication.getRxFlux().getSubscriptionManager());
        // Shown before the request; both the success and the error path hide it again.
        loadingText.setVisibility(View.VISIBLE);
        homeActionCreator.getHome();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement OnFragmentInteractionListener makes attach fail with a
        // RuntimeException. The host is only checked, never stored.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Polling stops before unbind so the banner stops advancing once the view is gone.
        if (mPollingHelper != null && mAdBanner != null) mPollingHelper.endPolling(mAdBanner);
        ButterKnife.unbind(this);
    }

    @Override
    public void onListFragmentInteraction(Object item, Object one, Object two) {
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {

        final String storeId = change.getStoreId();
        // Matching is done on strings; a null store id or action type would throw
        // NullPointerException from the switch.
        switch (storeId) {
            case "MainStore":
                final RxAction rxAction = change.getRxAction();
                switch (rxAction.getType()) {
                    case "ACTION_HOME":
                        // The event can arrive after onDestroyView has nulled the bound fields,
                        // hence the null checks.
                        if (loadingText != null) {
                            loadingText.setVisibility(View.GONE);
                        }
                        // A missing or empty package list counts as a failure: the error panel
                        // shows and the adapter keeps whatever it showed before.
                        if (!Tools.isListEmpty((List) rxAction.get("KEY_PACKAGE_LIST"))) {
                            if (llNeterror != null) {
                                llNeterror.setVisibility(View.GONE);
                            }
                            if (homePackageAdapter != null) {
                                // Replacing the data triggers the observer set up in onCreateView,
                                // which refreshes the sticky headers.
                                homePackageAdapter.set((List) rxAction.get("KEY_PACKAGE_LIST"));
                            }
                        } else {
                            if (llNeterror != null) {
                                llNeterror.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case "ACTION_START_PLAY":
                        try {
                            if (musicPlayerView != null) {
                                // The player bar shows if the audio list has items or something is
                                // playing. For example, an empty list while music is playing still
                                // shows it.
                                musicPlayerView.setVisibility(((AudioControllerDelegate.getInstance().getAudioList() != null && AudioControllerDelegate.getInstance().getAudioList().size() > 0) || AudioControllerDelegate.getInstance().isMusicPlaying()) ? View.VISIBLE : View.GONE);
                            }
                        } catch (Exception e) {
                            if (musicPlayerView != null) {
                                musicPlayerView.setVisibility(View.GONE);
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onRxError(@NonNull RxError rxError) {

        // Only failures of the home request are handled; other error types are ignored.
        switch (rxError.getType()) {
            case "ACTION_HOME":
                if (loadingText != null) {
                    loadingText.setVisibility(View.GONE);
                }
                if (llNeterror != null) {
                    llNeterror.setVisibility(View.VISIBLE);
                }
                AppLog.error("HomeFragment", rxError.getThrowable().getLocalizedMessage());
                ToastUtils.show(getContext(), "啊哦~网络好像出了些问题，请稍后再试");
                break;
        }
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
        // Returning null means the fragment asks RxFlux to register no stores of its own.
        return null;
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }

    /**
     * The retry case shows the loading view again. The error panel stays visible until a
     * successful result hides it.
     */
    @OnClick({R.id.music_search, R.id.bt_view_downloaded, R.id.bt_retry})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.bt_view_downloaded:
                startActivity(new Intent(getActivity(), DownloadManagerActivity.class));
                break;
            case R.id.bt_retry:
                loadingText.setVisibility(View.VISIBLE);
                homeActionCreator.getHome();
                break;
        }
    }


}
