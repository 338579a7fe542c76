/*
 * Shows one VIP resource taken from the launching intent and fills its title, image, package name
 * and action button, then on each resume asks ResourceActionCreator for the resource detail and
 * its comments. The answers come back through onRxStoreChanged from the ResourceStore built in the
 * constructor and fill the description, size, related-resource grid and comment list. getData must
 * run before initView and before getComment, since both read detail and resourcePackage without a
 * null check; onNewIntent repeats that order. Tapping a related resource starts this activity
 * again with the same package.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.actions.ResourceActionCreator;
import com.milalix.youxt.adapter.CommentListAdapter;
import com.milalix.youxt.adapter.RelevantResourceAdapter;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.stores.ResourceStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.PlayUtil;
import com.milalix.youxt.utils.ToastUtils;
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

/**
 * VIP资源详情
 */
public class VIPResourceDetailActivity extends BaseActivity implements RxViewDispatch {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and cleared by the generated unbind.
     */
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
    /**
     * The label and click handler of this download view come from initVIPButton and depend on the
     * access state.
     */
    @Bind(R.id.tv_download)
    TextView btBuy;
    @Bind(R.id.tv_description_content)
    TextView tvDescriptionContent;
    @Bind(R.id.gv_relevant_resource)
    GridView gvRelevantResource;
    @Bind(R.id.lv_comment)
    ListView lvComment;


    /**
     * Both objects come from the "Resource" and "Package" extras; callers must supply both, or
     * initView and getComment fail on their fields.
     */
    private ResourceData detail;
    private ResourcePackageData resourcePackage;
    /**
     * Defaults to 0 when the extra is absent, as in launches from the related-resource grid, and
     * is passed unchanged to PlayUtil.play.
     */
    private int position;

    private ResourceStore resourceStore;
    private ResourceActionCreator resourceActionCreator;
    private CommentListAdapter commentListAdapter = new CommentListAdapter();
    private RelevantResourceAdapter resourceAdapter;

    public VIPResourceDetailActivity() {
        super();
        // The store is created with the application's shared dispatcher before onCreate, so
        // getRxStoreListToRegister can hand it over for registration.
        this.resourceStore = new ResourceStore(EducationApplication.getRxFlux().getDispatcher());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_resource_detail);
        ButterKnife.bind(this);
        // Created before onResume runs, which is the first place getComment uses it.
        resourceActionCreator = new ResourceActionCreator(EducationApplication.getRxFlux().getDispatcher(),
                EducationApplication.getRxFlux().getSubscriptionManager());
        getData(getIntent());
        initView();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the extras and rebuilds the views on this same instance; the fetch for the new
        // resource follows in onResume, which Android calls after onNewIntent.
        getData(intent);
        initView();
    }

    /**
     * Sends two independent requests; their answers arrive separately in onRxStoreChanged and may
     * come in either order.
     */
    private void getComment() {
        resourceActionCreator.resourceDetail(detail.resourceID);
        resourceActionCreator.commentList(detail.resourceID);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume brings in comments added in CommentActivity once the user
        // returns.
        getComment();
    }

    @Override
    public CustomToolbar getToolbar() {
        return toolbar;
    }

    /**
     * getParcelableExtra yields null for a missing key, which leaves detail or resourcePackage
     * null.
     */
    private void getData(Intent intent) {
        resourcePackage = intent.getParcelableExtra("Package");
        detail = intent.getParcelableExtra("Resource");
        position = intent.getIntExtra("position", 0);
    }

    private void initView() {
        setTitle(R.string.resource_detail);
        showTitleBack();
        tvName.setText(detail.resourceName);
        tvPackage.setText(resourcePackage.moduleName);
        tvName.getPaint().setFakeBoldText(true);

        // With no image path the view keeps whatever it showed; a failed load falls back to the
        // default icon.
        if (detail.imgPath != null) {
            Picasso.with(this)
                    .load(CommonUtil.utf8Togb2312(detail.imgPath))
                    .error(R.mipmap.resource_default_icon)
                    .into(ivPic);
        }

        initVIPButton(resourcePackage.payFlag, resourcePackage.teacherFlag, resourcePackage.teacherFree, detail.authority, btBuy);

        // Each initView builds a fresh adapter, so a new intent drops the previous related list
        // until the detail answer arrives.
        resourceAdapter = new RelevantResourceAdapter(this);
        gvRelevantResource.setAdapter(resourceAdapter);
        gvRelevantResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Only ResourceData items open a screen; the new intent carries no "position", so
               // that screen starts with position 0.
               if( resourceAdapter.getItem(position) instanceof ResourceData){
                   ResourceData resourceDetail = (ResourceData) resourceAdapter.getItem(position);
                   Intent intent = new Intent();
                   intent.setClass(VIPResourceDetailActivity.this, VIPResourceDetailActivity.class);
                   intent.putExtra("Package", resourcePackage);
                   intent.putExtra("Resource", resourceDetail);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(intent);
               }
            }
        });

        lvComment.setAdapter(commentListAdapter);
    }


    /**
     * PlayUtil.initVIP reduces the four flags to a case of 0 to 3; any other result leaves the
     * button's text and listener as they were.
     */
    private void initVIPButton(int pay, int teacher, int teacherFree, int authority, TextView bBuy) {
        switch (PlayUtil.initVIP(pay, teacher, teacherFree, authority)) {
            case 0:
                bBuy.setText("播放");
                bBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cases 0 and 1 run the same play call and differ only in the label ("播放"
                        // versus "试看"); the player gets a one-item list holding the current
                        // resource.
                        ArrayList<ResourceData> array = new ArrayList<>();
                        array.add(detail);
                        PlayUtil.play(VIPResourceDetailActivity.this, array, detail, position);
                    }
                });
                break;
            case 1:
                bBuy.setText("试看");
                bBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<ResourceData> array = new ArrayList<>();
                        array.add(detail);
                        PlayUtil.play(VIPResourceDetailActivity.this ,array, detail, position);
                    }
                });
                break;
            case 2:
                bBuy.setText("教师限免");

                bBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The teacher-limit screen only receives the package, not the resource.
                        Intent iTeacher = new Intent(VIPResourceDetailActivity.this, TeacherLimitActivity.class);
                        iTeacher.putExtra("Package", resourcePackage);
                        startActivity(iTeacher);
                    }
                });
                break;
            case 3:
                bBuy.setText("购买");
                bBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(VIPResourceDetailActivity.this, VIPPriceActivity.class)
                                .putExtra("Package", resourcePackage));
                    }
                });
                break;
        }
    }

    /**
     * These ids match the two views the generated binder wires to this method.
     */
    @OnClick({R.id.tv_package, R.id.tv_add_comment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_package:  //跳转到资源包
                startActivity(new Intent(this, VIPPackageActivity.class)
                        .putExtra("Package", resourcePackage));
                break;
            case R.id.tv_add_comment:  //添加评论
                // Without a logged-in user it shows "请先登录", opens the login screen and returns, so
                // the comment screen is not opened.
                if (MainStore.instance().user == null) {
                    ToastUtils.show(this, "请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(this, CommentActivity.class);
                // The comment screen only receives the resource id, under the key "detailId".
                intent.putExtra("detailId", detail.resourceID);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        // Changes from any other store, and unknown action types, fall through without effect.
        switch (change.getStoreId()) {
            case "ResourceStore":
                RxAction rxAction = change.getRxAction();
                switch (rxAction.getType()) {
                    case "ACTION_RESOURCE_DETAIL":
                        // The detail answer is cast to ResourceData, so the action must carry that
                        // type under this key.
                        ResourceData resourceData = (ResourceData) rxAction.get("KEY_RESOURCE_DETAIL");
                        tvDescriptionContent.setText(resourceData.resourceDesc);
                        String sizetxt = "";
                        // resourceSize is read as kilobytes; above 1024 it is divided by 1024 and
                        // shown with at most two decimals, so 2560 becomes "2.5MB" and 1024 itself
                        // stays "1024.0KB". A null or non-numeric size leaves the size empty.
                        try {
                            float size = Float.parseFloat(resourceData.resourceSize);
                            if (size > 1024) {
                                sizetxt = new DecimalFormat("#.##").format(size / 1024) + "MB";
                            } else {
                                sizetxt = size + "KB";
                            }
                        } catch (NumberFormatException | NullPointerException e) {
                            e.printStackTrace();
                        }
                        tvSize.setText(sizetxt);
                        // The related list comes from the fetched detail, not from the intent's
                        // resource.
                        getRelationResources(resourceData.relationResourceIDs);

                        break;
                    case "ACTION_COMMENT_LIST":
                        // The raw list goes straight to the adapter and replaces the comments on
                        // each answer.
                        commentListAdapter.setData((List) rxAction.get("KEY_COMMENT_LIST"));
                        break;
                }
        }
    }

    /**
     * 获取相关资源
     */
    private void getRelationResources(String relevantResourceids) {
        List<ResourceData> result = new ArrayList<ResourceData>();
        // The relation string is a ";"-separated list of "id=name=imgPath" entries; each entry
        // must have three "=" parts, an empty image path among them, or indexing below throws.
        if(relevantResourceids != null && !relevantResourceids.trim().equals("")){
            String[] relationIDs = relevantResourceids.split(";");
            for(String s : relationIDs){
                // The limit -1 keeps trailing empty parts: "7=Intro=" gives ["7","Intro",""],
                // while the plain split would give two parts and make index 2 throw.
                String[] resourceId = s.split("=", -1);
                ResourceData resourceDetail = new ResourceData();
                resourceDetail.resourceID = resourceId[0];
                resourceDetail.resourceName = resourceId[1];
                resourceDetail.imgPath = resourceId[2];
                if(resourceDetail != null){
                    result.add(resourceDetail);
                }
            }
        }
        // An empty or absent relation string leaves the adapter untouched, so the grid keeps its
        // current items.
        if(result != null && result.size() > 0){
            resourceAdapter.setData(result);
        }
    }

    /**
     * Errors are dropped, so a failed request leaves the description, size and lists as they were.
     */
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
        // Only the resource store is registered, which is why onRxStoreChanged checks for
        // "ResourceStore" alone.
        return Arrays.<RxStore>asList(resourceStore);
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        // Returns null, so no store is listed for unregistration.
        return null;
    }
}
