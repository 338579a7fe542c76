/*
 * Hosts a TabCoreLikeFragment in fl_container and connects it to the RxFlux dispatcher. The
 * activity lists DownloadStore and FavoriteStore as the stores to register. When the activity
 * itself is registered as a view, it subscribes the fragment to the same dispatcher, so store
 * changes are also sent to the fragment. The activity's own store-change and error callbacks do
 * nothing.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.fragment.TabCoreLikeFragment;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.FavoriteStore;
import com.milalix.youxt.view.CustomToolbar;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.Arrays;
import java.util.List;

/**
 * 我的喜欢
 */

public class MyFavsActivity extends BaseActivity implements RxViewDispatch {

    /**
     * Created once for each activity instance; this same object is put into the container in
     * onCreate and later subscribed to the dispatcher.
     */
    TabCoreLikeFragment fragment = new TabCoreLikeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favs);
        ButterKnife.bind(this);
        showTitleBack();
      getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,fragment)
          .commit();
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {

    }

    @Override
    public void onRxError(@NonNull RxError error) {

    }

    @Override
    public void onRxViewRegistered() {
      EducationApplication.getRxFlux().getDispatcher().subscribeRxView(fragment);
    }

    @Override
    public void onRxViewUnRegistered() {

    }

    @Override
    @Nullable
    public List<RxStore> getRxStoreListToRegister() {
      return Arrays.<RxStore>asList(DownloadStore.instance(), FavoriteStore.instance());
    }

    @Override
    @Nullable
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
