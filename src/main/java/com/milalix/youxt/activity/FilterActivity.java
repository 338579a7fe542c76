/*
 * Lets the user drill down a category tree up to three levels deep, then remembers the chosen
 * category. onCreate requests the top level. Each response handled in getClassifyResourceCategory
 * replaces the list contents and sets `level` from the request type. onItemClick uses `level` to
 * decide whether to fetch the next level or finish. The header button steps back one level by
 * redisplaying the lists cached in `one` and `two` instead of refetching them. On pause, the
 * tapped ids and name are written to shared preferences, but only after an item has been tapped.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.MySpinnerAdapter;
import com.milalix.youxt.bean.ClassifyResourceCategoryNew;
import com.milalix.youxt.net.CategoryResourceService;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.CustomToolbar;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FilterActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.tool_bar)
    CustomToolbar toolBar;

    @Bind(R.id.bt_upback)
    Button headerView;

    @Bind(R.id.lv_list)
    ListView listView;

    /**
     * Category ids picked at levels 0, 1 and 2. Each stays "" until its level is tapped, and
     * onPause saves all three together.
     */
    private String first = "";
    private String second = "";
    private String third = "";
    /**
     * Current depth: 0 shows `one`, 1 shows `two`, and 2 shows an uncached child list. It changes
     * only through a response that carries data, or through the header button.
     */
    private int level = 0;

    /**
     * Cached top-level and second-level lists, so the header button can show them again without a
     * request.
     */
    private List<ClassifyResourceCategoryNew> one;
    private List<ClassifyResourceCategoryNew> two;

    /**
     * Set by any item tap, including the "全部" entry, so opening and leaving the screen without
     * tapping writes nothing in onPause.
     */
    private boolean isChange = false;
    private String name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_layout);
        ButterKnife.bind(this);
        setTitle("分类筛选");
        showTitleBack();
        listView.setOnItemClickListener(this);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from level 1 hides the header because level 0 is the top; going back
                // from level 2 keeps it visible. At level 0 the switch does nothing.
                switch (level) {
                    case 1:
                        headerView.setVisibility(View.GONE);
                        listView.setAdapter(new MySpinnerAdapter(one));
                        --level;
                        break;
                    case 2:
                        headerView.setVisibility(View.VISIBLE);
                        listView.setAdapter(new MySpinnerAdapter(two));
                        --level;
                        break;
                }
            }
        });
        // Top-level request: categoryId is ignored for this type, and the response resets level to
        // 0.
        Params param = new Params();
        param.type = 1;
        param.categoryId = "";
        getClassifyResourceCategory(param);
    }

    /**
     * Request description: type selects which level the response fills (1 top, 2 second, 3 third),
     * and categoryId names the parent whose children are listed.
     */
    public static class Params {
        public static final int TYPE_REQUEST_TITLE = 1;
        public static final int TYPE_REQUEST_PARENT = 2;
        public static final int TYPE_REQUEST_CHILDREN = 3;
        public int type;
        public String categoryId;
    }


    /**
     * Fetches the children of a category on the io scheduler and handles the result on the main
     * thread, handing the subscription to registerSubscription. Without a logged-in user, the user
     * id is sent as "".
     */
    void getClassifyResourceCategory(final Params mParams) {
        showLoadingDialog();
        String categoryID;
        if (mParams.type == Params.TYPE_REQUEST_TITLE) {
            categoryID = "";
        } else {
            categoryID = mParams.categoryId;
        }
        registerSubscription(MyRetrofitManager.getYxtRetrofit()
                .create(CategoryResourceService.class)
                .getClassifyResourceCategoryList(categoryID, MainStore.instance().user != null ? MainStore.instance().user.userId : "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<List<ClassifyResourceCategoryNew>>>() {
                    @Override
                    public void call(BaseResponse<List<ClassifyResourceCategoryNew>> data) {
                        hideLoadingLoading();
                        // A null or empty list leaves the screen, the caches and level untouched.
                        // Tapping a category with no children therefore keeps the current list,
                        // while first or second and name already hold the tapped entry.
                        if (data.data != null && data.data.size() > 0) {
                            switch (mParams.type) {
                                case Params.TYPE_REQUEST_TITLE:
                                    level = 0;
                                    headerView.setVisibility(View.GONE);
                                    one = data.data;
                                    // A synthetic "全部" entry with an empty id is put first.
                                    // Tapping it at level 0 finishes the screen and saves an empty
                                    // first id.
                                    ClassifyResourceCategoryNew crc = new ClassifyResourceCategoryNew();
                                    crc.name = "全部";
                                    crc.categoryID = "";
                                    // one and data.data are the same list, so the adapter set
                                    // below also shows the inserted entry.
                                    one.add(0, crc);
                                    listView.setAdapter(new MySpinnerAdapter(data.data));
                                    break;
                                case Params.TYPE_REQUEST_PARENT:
                                    headerView.setVisibility(View.VISIBLE);
                                    level = 1;
                                    two = data.data;
                                    listView.setAdapter(new MySpinnerAdapter(data.data));
                                    break;
                                case Params.TYPE_REQUEST_CHILDREN:
                                    headerView.setVisibility(View.VISIBLE);
                                    level = 2;
                                    listView.setAdapter(new MySpinnerAdapter(data.data));
                                    break;
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        ToastUtils.show(FilterActivity.this, "啊哦~网络好像出了些问题，请稍后再试");
                    }
                }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marked before the switch, so the "全部" entry and a tap whose request later fails both
        // count as a change.
        isChange = true;
        Params param = new Params();
        switch (level) {
            case 0:
                // Example: tapping a top-level entry with id "12" stores first="12" and requests
                // type 2 for it. The response then sets level to 1 and caches the list in two.
                param.type = Params.TYPE_REQUEST_PARENT;
                first = ((ClassifyResourceCategoryNew) parent.getAdapter().getItem(position)).categoryID;
                name = ((ClassifyResourceCategoryNew) parent.getAdapter().getItem(position)).name;
                if ("全部".equals(name)) {
                    finish();
                    break;
                }
                param.categoryId = first;
                getClassifyResourceCategory(param);
                break;
            // Items are read through parent.getAdapter(), so the clicked entry comes from
            // whichever list is currently displayed.
            case 1:
                param.type = Params.TYPE_REQUEST_CHILDREN;
                second = ((ClassifyResourceCategoryNew) parent.getAdapter().getItem(position)).categoryID;
                name = ((ClassifyResourceCategoryNew) parent.getAdapter().getItem(position)).name;
                param.categoryId = second;
                getClassifyResourceCategory(param);
                break;
            // The deepest level finishes at once; third and name are then saved by onPause as the
            // screen leaves.
            case 2:
                third = ((ClassifyResourceCategoryNew) parent.getAdapter().getItem(position)).categoryID;
                param.categoryId = third;
                name = ((ClassifyResourceCategoryNew) parent.getAdapter().getItem(position)).name;
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        // Nothing clears second or third when a shallower level is picked again, so they may still
        // hold values from an earlier path through the tree.
        if (isChange) {
            SPUtil.getInstance().putString("firstCatagory", first);
            SPUtil.getInstance().putString("secondCatagory", second);
            SPUtil.getInstance().putString("thirdCatagory", third);
            SPUtil.getInstance().putString("catagoryName", name);
        }
        super.onPause();
    }

    @Override
    public CustomToolbar getToolbar() {
        return toolBar;
    }
}
