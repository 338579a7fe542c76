/*
 * Shows the favorites list for one resource type by putting a TabLikeFragment into the container
 * and setting a title that matches the type. The int extra "dataType" picks the title and is also
 * passed on to the fragment. The activity registers the download and favorite stores, but its own
 * change and error callbacks are empty. Once it is registered, it subscribes the fragment to the
 * dispatcher, so the fragment gets the store changes.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.fragment.TabLikeFragment;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.FavoriteStore;
import com.milalix.youxt.view.CustomToolbar;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.Arrays;
import java.util.List;

public class ResourceFavDetailActivity extends BaseActivity implements RxViewDispatch {
    public static final String DATA_RESOURCE_TYPE = "dataType";
    @Bind(R.id.tool_bar)
    CustomToolbar mToolbar;
    /**
     * Created when the activity is constructed, so the instance committed in onCreate is the same
     * one that onRxViewRegistered later subscribes.
     */
    TabLikeFragment fragment = new TabLikeFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_fav_detail);
        ButterKnife.bind(this);
        showTitleBack();
        // Uses the literal key instead of DATA_RESOURCE_TYPE, which holds the same value. If the
        // extra is missing, the type defaults to 0, which gives the video title.
        int dataType = getIntent().getIntExtra("dataType", 0);
        // Type 2, and any value other than 0, 1 or 3, leaves the title unchanged, but the fragment
        // still gets that value.
        switch (dataType) {
            case 0:
                setTitle("视频收藏");
                break;
            case 1:
                setTitle("音频收藏");
                break;
            case 3:
                setTitle("文件收藏");
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("dataType", dataType);
        // The fragment gets the same type plus a hideToolbar flag set to true, while this activity
        // shows its own toolbar with a back button.
        bundle.putBoolean("hideToolbar", true);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {

    }

    @Override
    public void onRxError(@NonNull RxError error) {

    }

    @Override
    public void onRxViewRegistered() {
        // The fragment is subscribed instead of this activity, because this class's
        // onRxStoreChanged does nothing with changes.
        EducationApplication.getRxFlux().getDispatcher().subscribeRxView(fragment);
    }

    @Override
    public void onRxViewUnRegistered() {

    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        return Arrays.asList(new RxStore[]{DownloadStore.instance(), FavoriteStore.instance()});
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        // Returns null, so this activity names no stores to unregister.
        return null;
    }
}
