/*
 * Hosts a TabDownloadFragment that lists downloads of one media type. It picks the screen title
 * from the dataType extra and passes that type, a back-title flag and a UI mode to the fragment as
 * arguments. It also joins the RxFlux dispatcher: it asks for DownloadStore to be registered and,
 * once the view is registered, subscribes the fragment too so that store changes reach it.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.fragment.TabDownloadFragment;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.view.CustomToolbar;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.Arrays;
import java.util.List;

public class DownloadDetailActivity extends BaseActivity implements RxViewDispatch {
    public static final String DATA_RESOURCE_TYPE = "dataType";
    public static final String DATA_DOWNLOADING_ONLY = "downLoadingOnly";
    TabDownloadFragment fragment = new TabDownloadFragment();

    @Bind(R.id.fl_container)
    FrameLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_detail);
        ButterKnife.bind(this);
        // Types 0 to 3 select the video, audio, in-progress and file titles. Any other value
        // leaves the title unchanged but is still passed to the fragment.
        int dataType = getIntent().getIntExtra(DATA_RESOURCE_TYPE, 0);
        boolean downloadingOnly = getIntent().getBooleanExtra(DATA_DOWNLOADING_ONLY, false);
        switch (dataType){
            case 0:
                setTitle("视频下载列表");
                break;
            case 1:
                setTitle("音频下载列表");
                break;
            case 2:
                setTitle("正在下载列表");
                break;
            case 3:
                setTitle("文件下载列表");
                break;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("dataType", dataType);
        bundle.putBoolean("titleBack", true);
        // uiMode is 1 when only in-progress downloads are wanted and 0 otherwise; for example,
        // downLoadingOnly true gives uiMode 1.
        bundle.putInt("uiMode", downloadingOnly?1:0);
        fragment.setArguments(bundle);

        // Uses replace rather than add, so the container holds only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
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

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        return Arrays.asList((RxStore)DownloadStore.instance());
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
