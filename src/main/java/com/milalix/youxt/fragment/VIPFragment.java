/*
 * Shows a list of VIP packages and opens a detail screen for the tapped one. onCreateView binds
 * the list, installs the adapter and creates the action creator; after that, each visibility
 * change, resume and logout event asks it for the pay module again. Store changes arrive through
 * onRxStoreChanged, which refills the adapter from a VIPStore package-list action. The adapter and
 * action creator are shared fields, checked for null because the callbacks that use them can run
 * before the view exists.
 */
package com.milalix.youxt.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.actions.VIPActionCreator;
import com.milalix.youxt.activity.VIPPackageActivity;
import com.milalix.youxt.adapter.VIPPackageListAdapter;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.List;

public class VIPFragment extends Fragment implements RxViewDispatch{
    @Bind(R.id.lv_list)
    ListView lvList;
    private VIPActionCreator vipActionCreator;

    public VIPFragment() {
        // Required empty public constructor
    }

    public static VIPFragment newInstance() {
        VIPFragment fragment = new VIPFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A ViewPager can set the hint before onCreateView has built the action creator, so the
        // refresh is skipped until then.
        if(vipActionCreator!=null){
            vipActionCreator.getPayModule();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreateView, so the creator exists here and data is requested again on
        // each return to the screen.
        if(vipActionCreator!=null){
            vipActionCreator.getPayModule();
        }
    }
    private VIPPackageListAdapter vpla;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vip, container, false);
        ButterKnife.bind(this,v);
        vpla = new VIPPackageListAdapter();
        lvList.setAdapter(vpla);
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the adapter item at the tapped position to VIPPackageActivity under the
                // extra key "Package".
                startActivity(new Intent(getContext(),VIPPackageActivity.class)
                        .putExtra("Package",vpla.getItem(position)));
            }
        });
        // Built from the application-wide RxFlux dispatcher and subscription manager; until this
        // runs, every refresh call in this fragment does nothing.
        vipActionCreator = new VIPActionCreator(EducationApplication.getRxFlux().getDispatcher()
                ,EducationApplication.getRxFlux().getSubscriptionManager());
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        // Dispatches on store id, then on action type; any other store or action is ignored.
        switch (change.getStoreId()) {
            case "VIPStore":
                switch (change.getRxAction().getType()) {
                    case "ACTION_PACKAGE_LIST":{
                        if(vpla!=null){
                            // The action carries the list untyped under KEY_PACKAGE_LIST; it
                            // replaces the adapter's contents, and is dropped if the view has not
                            // been created yet.
                            vpla.reset((List) change.getRxAction().get("KEY_PACKAGE_LIST"));
                        }
                        break;
                    }
                }
                break;
            case "MainStore":{
                RxAction rxAction = change.getRxAction();
                switch (rxAction.getType()){
                    case "ACTION_LOGOUT":{
                        if(vipActionCreator!=null){
                            // After a logout the pay module is requested again.
                            vipActionCreator.getPayModule();
                        }
                        break;
                    }
                }
            }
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
        return null;
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
