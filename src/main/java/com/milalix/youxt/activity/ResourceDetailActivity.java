/*
 * Shows one resource. The views are filled first from the Parcelable resource and package passed
 * in the intent. On every resume, detail and comment requests go out through
 * ResourceActionCreator, and their results return from ResourceStore via onRxStoreChanged.
 * DownloadStore and FavoriteStore changes redraw the download button and favourite icon from the
 * shared detail object. The package and, for masters or teachers, the recommend state are fetched
 * directly with Retrofit and RxJava. Clicks play, share, favourite, recommend, comment on or open
 * the package of the resource.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.actions.DownloadActionCreator;
import com.milalix.youxt.actions.FavActionCreator;
import com.milalix.youxt.actions.ResourceActionCreator;
import com.milalix.youxt.adapter.CommentListAdapter;
import com.milalix.youxt.adapter.RelevantResourceAdapter;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.bean.CommentData;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.ResourceService;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.net.response.ResourceState;
import com.milalix.youxt.service.UmengShareService;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.FavoriteStore;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.stores.ResourceStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.video.PlayerVideoViewActivity;
import com.milalix.youxt.view.AlertMessage;
import com.milalix.youxt.view.CustomToolbar;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements RxViewDispatch so store changes are delivered to onRxStoreChanged; ButterKnife.bind
 * in onCreate fills the bound view fields below.
 */
public class ResourceDetailActivity extends BaseActivity implements RxViewDispatch {
    @Bind(R.id.tool_bar)
    CustomToolbar toolbar;
    @Bind(R.id.iv_pic)
    ImageView ivPic;
    @Bind(R.id.iv_state)
    ImageView ivState;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    @Bind(R.id.tv_size)
    TextView tvSize;
    @Bind(R.id.tv_package)
    TextView tvPackage;
    @Bind(R.id.iv_share)
    ImageView tvAddShare;
    @Bind(R.id.iv_fav)
    ImageView btAddFav;
    @Bind(R.id.iv_recommand)
    ImageView btAddRecommand;
    @Bind(R.id.tv_download)
    TextView tvDownload;
    @Bind(R.id.tv_description_content)
    TextView tvDescriptionContent;
    @Bind(R.id.rl_relevant)
    RelativeLayout rlRelevant;
    @Bind(R.id.gv_relevant_resource)
    GridView gvRelevantResource;
    @Bind(R.id.lv_comment)
    ListView lvComment;

    /**
     * Created with the activity and kept across new intents; its data is replaced only when a
     * non-empty comment list arrives.
     */
    private CommentListAdapter commentListAdapter = new CommentListAdapter();
    private ResourceActionCreator resourceActionCreator;
    /**
     * Built at construction on the shared dispatcher; it is listed in getRxStoreListToRegister,
     * and its changes are handled in the ResourceStore case of onRxStoreChanged.
     */
    private ResourceStore resourceStore = new ResourceStore(EducationApplication.getRxFlux().getDispatcher());
    /**
     * Null when the intent carries no package; getPackage then fills it asynchronously.
     */
    private ResourcePackageData resourcePackage;
    /**
     * The resource on screen; it is replaced by the loaded detail in onRxStoreChanged and changed
     * in place for fav, download and recommend state.
     */
    private ResourceData detail;
    private RelevantResourceAdapter resourceAdapter;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_detail);
        // Views must be bound before getData and initView touch them, and the action creator must
        // exist before onResume calls getComment.
        ButterKnife.bind(this);
        resourceActionCreator = new ResourceActionCreator(EducationApplication.getRxFlux().getDispatcher(), EducationApplication.getRxFlux().getSubscriptionManager());
        getData(getIntent());
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the intent data and views are refreshed here; onResume follows a new intent, so
        // getComment still fetches detail and comments for the new resource.
        super.onNewIntent(intent);
        getData(intent);
        initView();
    }


    private void getComment() {
        // Both requests use the current detail.resourceID, and their results return through
        // onRxStoreChanged as ACTION_RESOURCE_DETAIL and ACTION_COMMENT_LIST; running on every
        // resume refreshes the comments after returning from CommentActivity.
        resourceActionCreator.resourceDetail(detail.resourceID);
        resourceActionCreator.commentList(detail.resourceID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getComment();
    }

    @Override
    public CustomToolbar getToolbar() {
        return toolbar;
    }

    private void getData(Intent intent) {
        // The "Resource" extra is required, because initView dereferences detail at once;
        // "Package" may be absent, which leaves resourcePackage null.
        resourcePackage = intent.getParcelableExtra("Package");
        detail = intent.getParcelableExtra("Resource");
        position = intent.getIntExtra("position", 0);
    }


    private void initView() {
        setTitle(R.string.resource_detail);
        showTitleBack();

        tvName.setText(detail.resourceName);
        // Without a package from the intent, the label stays empty until the getPackage response
        // arrives.
        if (resourcePackage != null) {
            tvPackage.setText(resourcePackage.moduleName);
        } else {
            //重detail里拿不到resourcePackage就重新拿
            getPackage();
        }

        // setFakeBoldText makes the name bold through the text paint rather than a bold typeface.
        tvName.getPaint().setFakeBoldText(true);

        if (!TextUtils.isEmpty(detail.imgPath)) {
            // The path goes through CommonUtil.utf8Togb2312 before loading, and a failed load
            // shows the default icon; with neither field set, ivPic keeps its current image.
            Picasso.with(this).load(CommonUtil.utf8Togb2312(detail.imgPath)).error(R.mipmap.resource_default_icon).into(ivPic);
        } else if (!TextUtils.isEmpty(detail.resourceDesc)) {
            Picasso.with(this).load(CommonUtil.utf8Togb2312(detail.resourceDesc)).error(R.mipmap.resource_default_icon).into(ivPic);
        }
        // A fresh adapter is made each time initView runs, so after a new intent the related grid
        // is empty until the detail response fills it.
        resourceAdapter = new RelevantResourceAdapter(this);
        gvRelevantResource.setAdapter(resourceAdapter);
        gvRelevantResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only ResourceData items open a new detail screen; the current package goes along
                // with it, so that screen skips the package fetch.
                if (resourceAdapter.getItem(position) instanceof ResourceData) {
                    ResourceData resourceDetail = (ResourceData) resourceAdapter.getItem(position);
                    Intent intent = new Intent();
                    intent.setClass(ResourceDetailActivity.this, ResourceDetailActivity.class);
                    intent.putExtra("Package", resourcePackage);
                    intent.putExtra("Resource", resourceDetail);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        });
        lvComment.setAdapter(commentListAdapter);
        // Only masters and teachers see the recommend button and trigger the status request; for
        // other users recommendState is never set here.
        if (MainStore.isMaster() || MainStore.isTeacher()) {
            btAddRecommand.setVisibility(View.VISIBLE);
            initRecommend();
        } else {
            btAddRecommand.setVisibility(View.GONE);
        }
        initFav();
        initDownload();
    }

    void initFav() {
        // favState is read right after markResource(detail), so the icon shows whatever state that
        // call leaves on detail; this also runs on every FavoriteStore change.
        FavoriteStore.instance().markResource(detail);
        if (detail.favState == ResourceData.FavState.NOTFAV) {
            btAddFav.setImageResource(R.mipmap.fav_normal);
        } else {
            btAddFav.setImageResource(R.mipmap.fav_selected);
        }

    }

    void initDownload() {
        // Uses the same order as initFav. Each branch sets a new listener that replaces the
        // previous one, and a state matching none of the three branches leaves the button as it
        // was.
        DownloadStore.instance().markResources(detail);
        if (detail.downloadState == ResourceData.DownloadState.NOT) {
            tvDownload.setText("");
            tvDownload.setBackgroundResource(R.mipmap.detail_download);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Queues the download; the button changes only when a later DownloadStore
                    // change calls initDownload again.
                    DownloadActionCreator.instance().addTask(detail);
                    AlertMessage.show(ResourceDetailActivity.this, "已加入下载列表");
                }
            });
        } else if (detail.downloadState == ResourceData.DownloadState.ONGOING) {
            tvDownload.setBackgroundResource(R.mipmap.detail_bg);
            tvDownload.setText("下载中");
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(ResourceDetailActivity.this, DownloadManagerActivity.class));
                }
            });
        } else if (detail.downloadState == ResourceData.DownloadState.DONE) {
            tvDownload.setBackgroundResource(R.mipmap.detail_bg);
            tvDownload.setText("已下载");
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a one-item list starting at index 0: mp3 goes to the shared audio
                    // player, mp4 to the video player, and any other type does nothing. The fl_pic
                    // click dispatches the same way.
                    ArrayList array = new ArrayList();
                    array.add(detail);
                    if ("mp3".equals(detail.type)) {
                        AudioControllerDelegate.getInstance().updatePlayList(array,0,true);
                    } else if ("mp4".equals(detail.type)) {
                        startActivity(new Intent(ResourceDetailActivity.this, PlayerVideoViewActivity.class).putParcelableArrayListExtra("playerVideoInfos", array).putExtra("startIndex", 0));
                    }
                }
            });
        }
    }

    void getPackage() {
        // Asks the server for the package by the resource id as a string; the request runs on the
        // io scheduler and the callback on the main thread, so it can touch tvPackage.
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(ResourceService.class).getPackage("" + detail.resourceID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ResourcePackageData>>() {
                    @Override
                    public void call(BaseResponse<ResourcePackageData> res) {
                        hideLoadingLoading();
                        // On success the field and the label are both set, so a later tv_package
                        // click passes this package.
                        resourcePackage = res.data;
                        tvPackage.setText(resourcePackage.moduleName);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
    }

    void initRecommend() {
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(ResourceService.class)
                .getResourceOperaStatus(MainStore.instance().user != null ? MainStore.instance().user.userId : "0", "" + detail.resourceID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResourceState>() {
                    @Override
                    public void call(ResourceState res) {
                        hideLoadingLoading();
                        // Only isRecommend == 1 counts as recommended; any other value, such as 0,
                        // sets NOTRECOMMEND and the normal icon.
                        if (res.isRecommend == 1) {
                            detail.recommendState = ResourceData.RecommendState.RECOMMEND;
                            btAddRecommand.setImageResource(R.mipmap.recommend_selected);
                        } else {
                            detail.recommendState = ResourceData.RecommendState.NOTRECOMMEND;
                            btAddRecommand.setImageResource(R.mipmap.recommend_normal);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error only the icon is reset; recommendState keeps whatever it held.
                        btAddRecommand.setImageResource(R.mipmap.recommend_normal);
                    }
                }));
    }

    @OnClick({R.id.fl_pic, R.id.tv_add_comment, R.id.tv_package, R.id.iv_share, R.id.iv_fav, R.id.iv_recommand})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_pic:
                ArrayList<ResourceData> array = new ArrayList<>();
                array.add(detail);
                if ("mp3".equals(detail.type)) {
                    AudioControllerDelegate.getInstance().updatePlayList(array,0,true);
                } else if ("mp4".equals(detail.type)) {
                    startActivity(new Intent(this, PlayerVideoViewActivity.class).putParcelableArrayListExtra("playerVideoInfos", array).putExtra("startIndex", 0));
                }
                break;
            case R.id.tv_package:
                // resourcePackage may still be null here if no package came with the intent and
                // getPackage has not succeeded.
                startActivity(new Intent(this, PackageActivity.class).putExtra("Package", resourcePackage));
                break;
            case R.id.iv_share:
                UmengShareService.shareResource(this, detail);
                break;
            case R.id.iv_fav:
                // The toast is picked from favState before fav(detail) runs; the icon is only
                // redrawn when FavoriteStore reports a change.
                if (detail.favState == ResourceData.FavState.FAV) {
                    ToastUtils.show(this, "取消收藏");
                } else {
                    ToastUtils.show(this, "收藏成功");
                }
                FavActionCreator.instance().fav(detail);
                break;
            case R.id.iv_recommand:
                recommend();
                break;
            case R.id.tv_add_comment:
                // Commenting needs a logged-in user; otherwise the login screen opens instead of
                // the comment screen.
                if (MainStore.instance().user == null) {
                    ToastUtils.show(this, "请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("detailId", detail.resourceID);
                    startActivity(intent);
                }
                break;
        }
    }

    private void recommend() {
        // One endpoint serves both recommend and unrecommend, and the direction is inferred from
        // the local recommendState.
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(ResourceService.class).recommandResourceById(MainStore.instance().user != null ? MainStore.instance().user.userId : "0", "" + detail.resourceID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData>() {
                    @Override
                    public void call(ResponseData response) {
                        hideLoadingLoading();
                        // Status 0 means success. With NOTRECOMMEND, a 0 response sets RECOMMEND
                        // and the selected icon. With RECOMMEND, or a state never set, it flips to
                        // NOTRECOMMEND. Any non-zero status leaves state and icon unchanged.
                        if (response.getStatus() == 0) {
                            if (detail.recommendState == ResourceData.RecommendState.NOTRECOMMEND) {
                                detail.recommendState = ResourceData.RecommendState.RECOMMEND;
                                ToastUtils.show(ResourceDetailActivity.this, "推荐成功");
                                btAddRecommand.setImageResource(R.mipmap.recommend_selected);
                            } else {
                                detail.recommendState = ResourceData.RecommendState.NOTRECOMMEND;
                                ToastUtils.show(ResourceDetailActivity.this, "取消推荐");
                                btAddRecommand.setImageResource(R.mipmap.recommend_normal);
                            }
                        } else {
                            ToastUtils.show(ResourceDetailActivity.this, "操作失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network error shows the same failure toast and leaves state and icon
                        // as they were.
                        ToastUtils.show(ResourceDetailActivity.this, "操作失败");
                    }
                }));
    }


    // Entries are separated by ';', each entry is "id=name=imgPath"
    private void getRelationResources(String relevantResourceids) {
        String relationStr = relevantResourceids;
        List<ResourceData> result = new ArrayList<>();
        if (relationStr != null && !relationStr.trim().equals("")) {
            // Example: "12=Song=a.png;13=Tale=" gives two items, the second with an empty imgPath.
            String[] relationIDs = relationStr.split(";");
            for (String relationId : relationIDs) {
                // Each entry must have three '=' fields, or the indexing below throws; an empty
                // image path still counts as a field.
                String[] fields = relationId.split("=", -1);
                ResourceData resourceDetail = new ResourceData();
                resourceDetail.resourceID = fields[0];
                resourceDetail.resourceName = fields[1];
                resourceDetail.imgPath = fields[2];
                if (resourceDetail != null)
                    result.add(resourceDetail);

            }
        }
        if (result != null && result.size() > 0) {
            // If no entries were parsed, the whole related section is hidden.
            resourceAdapter.setData(result);
        } else {
            rlRelevant.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        // Store ids and action types are matched as literal strings.
        switch (change.getStoreId()) {
            case "ResourceStore":
                final RxAction rxAction = change.getRxAction();
                switch (rxAction.getType()) {
                    case "ACTION_RESOURCE_DETAIL":
                        // This replaces the detail that came from the intent; the fav, download and
                        // recommend state set earlier on the old object carries over to the new one.
                        ResourceData loaded = rxAction.get("KEY_RESOURCE_DETAIL");
                        loaded.favState = detail.favState;
                        loaded.downloadState = detail.downloadState;
                        loaded.recommendState = detail.recommendState;
                        detail = loaded;
                        // resourceSize is parsed as kilobytes; a null or non-numeric value leaves
                        // the size empty. Example: 2048 becomes "2MB", 1500 becomes "1.46MB", 512
                        // stays "512.0KB".
                        String sizetxt = "";
                        try {
                            float size = Float.parseFloat(detail.resourceSize);
                            if (size > 1024) {
                                sizetxt = new DecimalFormat("#.##").format(size / 1024) + "MB";
                            } else {
                                sizetxt = size + "KB";
                            }
                        } catch (NumberFormatException | NullPointerException e) {
                            e.printStackTrace();
                        }
                        tvSize.setText(sizetxt);
                        tvDescriptionContent.setText(detail.resourceDesc);
                        // The related list comes only from the detail response, never from the
                        // intent data.
                        getRelationResources(detail.relationResourceIDs);
                        break;
                    case "ACTION_COMMENT_LIST":
                        List<CommentData> commentLists = rxAction.get("KEY_COMMENT_LIST");
                        // A null or empty list leaves any comments already shown in place.
                        if (commentLists != null && commentLists.size() > 0) {
                            commentListAdapter.setData(commentLists);
                        }
                        break;
                }
                break;
            case "DownloadStore":
                switch (change.getRxAction().getType()) {
                    // Task-list changes are ignored; any other DownloadStore action re-reads
                    // detail's download state through initDownload.
                    case "ACTION_TASK_LIST_CHANGED":
                        break;
                    default:
                        initDownload();
                        break;
                }
                break;
            case "FavoriteStore":
                // Any FavoriteStore change re-reads the favourite state.
                initFav();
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

    @Override
    @Nullable
    public List<RxStore> getRxStoreListToRegister() {
        // These three stores are the ones this view handles in onRxStoreChanged; DownloadStore and
        // FavoriteStore are shared instances, while resourceStore belongs to this activity.
        return Arrays.asList(new RxStore[]{resourceStore, DownloadStore.instance(), FavoriteStore.instance()});
    }

    @Override
    @Nullable
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
