/*
 * Shows the user's subscriptions in a grid followed by an extra tile that opens
 * AddResourceActivity. onCreateView builds the adapter and the click handling. The list is
 * requested from SubscibePackageActionCreator on resume and whenever the page becomes visible, but
 * only once the adapter exists. The result comes back as a SubscribeStore change that resets the
 * adapter, adding the add tile when the list is not empty. initView then switches between the grid
 * and the empty state with its floating add button.
 */
package com.milalix.youxt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.actions.SubscibePackageActionCreator;
import com.milalix.youxt.activity.AddResourceActivity;
import com.milalix.youxt.activity.PackageActivity;
import com.milalix.youxt.adapter.SubscribeAdapter;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.bean.SubcribeResource;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.UmengCustomEventConstants;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.ArrayList;
import java.util.List;

public class SubscribeFragment extends Fragment implements RxViewDispatch {

    @Bind(R.id.rv_list)
    GridView gridView;
    @Bind(R.id.sub_empty)
    RelativeLayout subEmpty;
    @Bind(R.id.sub_add)
    FloatingActionButton subAdd;

    /**
     * 订阅中的内容
     */
    public static final int TYPE_CONTENT = 1;

    /**
     * moduleType that marks the add tile; the item click handler checks it to pick the
     * destination.
     */
    public static final int TYPE_ADD = -1;

    private SubscribeAdapter adapter;


    public SubscribeFragment() {
    }


    public static SubscribeFragment newInstance() {
        SubscribeFragment fragment = new SubscribeFragment();
        return fragment;
    }

    /**
     * Builds a new add tile on each call, with moduleId "-1" and type TYPE_ADD, so no two lists
     * share one instance.
     */
    private static SubcribeResource getAdditionSign() {
        SubcribeResource resourcePackage = new SubcribeResource();
        resourcePackage.moduleId = "-1";
        resourcePackage.moduleType = TYPE_ADD;
        return resourcePackage;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change before onCreateView has made the adapter; in that case the request
        // is left to onResume.
        if (!isVisibleToUser || adapter == null) {
            return;
        }
        // A page that becomes visible while already resumed requests the list again, on top of the
        // request made in onResume.
        SubscibePackageActionCreator.getInstance().subscribeList();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subscribe, container, false);
        ButterKnife.bind(this, view);
        // The floating button and the grid's add tile both open AddResourceActivity.
        subAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startIntent = new Intent();
                startIntent.setClass(getActivity(), AddResourceActivity.class);
                startActivity(startIntent);
            }
        });
        adapter = new SubscribeAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The analytics event is logged for every tile tap, the add tile included.
                CommonUtil.staticEvent(getActivity(), UmengCustomEventConstants.resourceModelClick);
                SubcribeResource model = (SubcribeResource) adapter.getItem(position);
                // The add tile opens AddResourceActivity. Any other tile is turned into
                // ResourcePackageData and passed to PackageActivity under the extra key "Package".
                if (model.getModuleType() == TYPE_ADD) {
                    Intent startIntent = new Intent();
                    startIntent.setClass(getActivity(), AddResourceActivity.class);
                    startActivity(startIntent);
                } else {

                    ResourcePackageData resourcePackageData = CommonUtil.SubcribeTOPackage(model);
                    getActivity().startActivity(new Intent(getActivity(), PackageActivity.class).putExtra("Package", resourcePackageData));
                }
            }
        });
        return view;
    }

    /**
     * Chooses between grid and empty state by adapter count. For example, a count of 0 hides the
     * grid and shows the empty view and the floating button. The null checks let it run after
     * onDestroyView has nulled the views.
     */
    public void initView() {
        if (adapter == null || adapter.getCount() == 0) {
            if (gridView != null) {
                gridView.setVisibility(View.GONE);
            }
            if (subAdd != null) {
                subAdd.setVisibility(View.VISIBLE);
            }
            if (subEmpty != null) {
                subEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            if (subAdd != null) {
                subAdd.setVisibility(View.GONE);
            }
            if (gridView != null) {
                gridView.setVisibility(View.VISIBLE);
            }
            if (subEmpty != null) {
                subEmpty.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Same guard as in setUserVisibleHint: no request before the adapter exists.
        if (adapter != null) {
            SubscibePackageActionCreator.getInstance().subscribeList();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the views are cleared; the adapter field survives, so store events can still reset
        // it.
        ButterKnife.unbind(this);

    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange rxStoreChange) {
        final String storeId = rxStoreChange.getStoreId();
        switch (storeId) {
            case "MainStore":
                final RxAction rxAction = rxStoreChange.getRxAction();
                switch (rxAction.getType()) {
                    case "ACTION_LOGIN":
                        break;
                }

                break;
            case "SubscribeStore":
                final RxAction nAction = rxStoreChange.getRxAction();
                final String nType = nAction.getType();
                switch (nType) {
                    case "ACTION_SUBSCRIBE_LIST":
                        // A null or empty result resets the adapter to an empty list with no add
                        // tile, so initView shows the empty state.
                        List<SubcribeResource> list = (List<SubcribeResource>) nAction.get("KEY_SUBSCRIBE_LIST");
                        if (list == null || list.isEmpty()) {
                            adapter.reset(new ArrayList<SubcribeResource>());
                        } else {
                            SubcribeResource resourcePackageData = getAdditionSign();
                            // The add tile goes on a copy, so the store's list keeps only the
                            // subscriptions.
                            list = new ArrayList<>(list);
                            // Appended last, so the add tile is always the final cell of the grid.
                            list.add(resourcePackageData);
                            adapter.reset(list);
                        }
                        initView();
                        break;

                    case "ACTION_SUBSCRIBE":
                        if (adapter != null) {
                            // Redraws the current data without fetching the list again.
                            adapter.notifyDataSetChanged();
                        }
                        break;

                }
                break;
        }
    }

    @Override
    public void onRxError(@NonNull RxError rxError) {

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
        // Null means the fragment asks RxFlux to register no stores of its own.
        return null;
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
