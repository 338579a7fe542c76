/*
 * Lists the user's favorite resources filtered by media kind, and shows an empty-state view when
 * nothing matches. The root view is built and bound once, then returned again on later
 * onCreateView calls. The first fill is posted to run after creation. Later fills run on change
 * events from FavoriteStore or DownloadStore, and each one rebuilds the list from FavoriteStore's
 * full favorites.
 */
package com.milalix.youxt.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.ResourceListAdapter;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.stores.FavoriteStore;
import com.milalix.youxt.view.CustomToolbar;
import com.milalix.youxt.view.DividerItemDecoration;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TabLikeFragment extends BaseFragment implements RxViewDispatch {
    /**
     * Cached root view, so inflation, binding and adapter setup happen only once per fragment
     * instance.
     */
    private View mCoreView;
    /**
     * 0 keeps "mp4" entries, 1 keeps "mp3" entries, and any other value keeps entries that are
     * neither.
     */
    private int dataType;
    public static final String DATA_RESOURCE_TYPE = "dataType";
    public static final String DATA_HIDE_TOOLBAR = "hideToolbar";

    @Bind(R.id.music_list)
    UltimateRecyclerView mMusicRecyclerView;
    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;
    @Bind(R.id.ll_empty_container)
    View mEmptyView;
    private ResourceListAdapter mMusicAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs only on the first call; later calls reuse the cached view and adapter.
        if (mCoreView == null) {
            dataType = getArguments().getInt(DATA_RESOURCE_TYPE);
            boolean hideToolbar = getArguments().getBoolean(DATA_HIDE_TOOLBAR);
            mCoreView = inflater.inflate(R.layout.layout_tab_like, container, false);
            ButterKnife.bind(this, mCoreView);
            mToolbar.setTitle("收藏");
            mToolbar.setVisibility(hideToolbar ? View.GONE : View.VISIBLE);

            LinearLayoutManager mLayoutManager = new ScrollSmoothLineaerLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false, 300);
            mMusicRecyclerView.setLayoutManager(mLayoutManager);
            mMusicRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
            mMusicAdapter = new ResourceListAdapter(getActivity(), null);
            mMusicRecyclerView.disableLoadmore();
            mMusicRecyclerView.setAdapter(mMusicAdapter);

            // Posting delays the first fill until the view's message queue runs it, after
            // onCreateView has returned.
            mCoreView.post(new Runnable() {
                @Override
                public void run() {
                    updateFavList();
                }
            });
        }

        // A reused view may still be attached to the container, and Android refuses to add a view
        // that already has a parent, so it is detached first.
        if (container != null && container.indexOfChild(mCoreView) > -1) {
            container.removeView(mCoreView);
        }
        return mCoreView;
    }

    /**
     * The same list instance is cleared, refilled and passed to the adapter on every update.
     */
    private List<ResourceData> mMusicList = new ArrayList<>();

    /**
     * Rebuilds the filtered list from all favorites. For example, with favorites of type mp4, mp3
     * and pdf and dataType 2, only the pdf entry is kept.
     */
    void updateFavList() {
        mMusicList.clear();
        for (ResourceData model : FavoriteStore.instance().getmFavResourcesList()) {
            switch (dataType) {
                case 0:
                    if (model.type.equals("mp4")) {
                        mMusicList.add(model);
                    }
                    break;
                case 1:
                    if (model.type.equals("mp3")) {
                        mMusicList.add(model);
                    }
                    break;
                default:
                    if (!(model.type.equals("mp3") || model.type.equals("mp4"))) {
                        mMusicList.add(model);
                    }
                    break;
            }
        }
        // The empty view is shown exactly when the filter keeps nothing.
        if (mMusicList.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        mMusicAdapter.setData(mMusicList);
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        // Events are routed by the store's id string; events from any other store are ignored.
        switch (change.getStoreId()) {
            case "FavoriteStore":
                updateFavList();
                break;
            case "DownloadStore":
                // Task additions and task-list changes trigger a rebuild. Any other download
                // action first redraws the current rows and then rebuilds.
                switch (change.getRxAction().getType()) {
                    case "ACTION_ADD_TASK":
                    case "ACTION_TASK_LIST_CHANGED":
                        updateFavList();
                        break;
                    default:
                        mMusicAdapter.notifyDataSetChanged();
                        updateFavList();
                        break;
                }
                break;
        }
    }

    @Override
    public void onRxError(@NonNull RxError error) {
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        // Returns no store list of its own.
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
