/*
 * Shows a grid of sub-category labels above a list of resource packages that are fetched from the
 * server for the selected category. The "num" argument picks the root category id and the grid's
 * label array, and the "type" argument is sent with every request. Tapping a grid label turns it
 * into a category id and reloads the list from offset 0. Tapping a list row opens PackageActivity
 * with that package. Loads start when the tab becomes visible with an empty list, from either
 * setUserVisibleHint or onResume. Requests run on the io scheduler, and their results are
 * delivered to the adapter on the main thread.
 */
package com.milalix.youxt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.BaseActivity;
import com.milalix.youxt.activity.PackageActivity;
import com.milalix.youxt.adapter.OrderContentAdapter;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.net.CategoryResourceService;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.MainStore;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TabFragment extends Fragment implements AdapterView.OnItemClickListener {
    private GridView gv;
    private ListView lv;
    /**
     * Read from the arguments in onCreate and passed unchanged as the type parameter of every
     * package request.
     */
    private int type;
    /**
     * Set by initData from "num", then replaced on each grid click; it is always sent as a string.
     */
    private String categoryId;
    /**
     * Start index sent with each request, whose page size is 50; when it is 0 the response
     * replaces the adapter's data instead of being appended.
     */
    private int offset = 0;
    private OrderContentAdapter oca;
    private BaseActivity activity;

    /**
     * Maps each grid label that the age checks in onItemClick don't match to its category id; it
     * is static and filled once for all instances.
     */
    private static HashMap<String, Integer> map = new HashMap<>();

    static {
        map.put("儿歌童谣", 531);
        map.put("童话寓言", 535);
        map.put("长故事", 593);
        map.put("科普与安全", 589);
        map.put("英语启蒙", 536);
        map.put("国学文化", 532);
        map.put("知识教学", 537);
        map.put("习惯和性格", 590);
        map.put("好音乐", 534);
        map.put("起床", 524);
        map.put("睡前", 523);
        map.put("吃饭", 522);
        map.put("想学习", 526);
        map.put("在路上", 525);
        map.put("哄孩子", 592);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be a BaseActivity, because getPackageList registers its subscriptions
        // there and list clicks start activities from it.
        activity = (BaseActivity) getActivity();
        type = getArguments().getInt("type");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_catagory, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must come first, because setListeners and initData both use gv and lv; initData
        // also sets categoryId before any load can run.
        initView();
        setListeners();
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Last value given to setUserVisibleHint; onResume uses it so that only the tab being shown
     * fetches data.
     */
    private boolean isVisible = false;

    @Override
    public void onResume() {
        // Reloads only when the tab is visible and nothing has arrived yet, for example after an
        // earlier request failed.
        if (isVisible && lv.getAdapter().getCount() == 0) {
            getPackageList();
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            // The hint can arrive before the views exist; in that case only the flag is kept, and
            // onResume performs the load.
            if (lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == 0) {
                getPackageList();
            } else if (oca != null && oca.getCount() > 0) {
                // Data is already present, so the existing rows are only redrawn.
                oca.notifyDataSetChanged();
            }
        }
    }

    private void initView() {
        View v = getView();
        gv = (GridView) v.findViewById(R.id.gv_tab);
        lv = (ListView) v.findViewById(R.id.lv_list);
    }

    private void initData() {
        // Values 0, 1 and 2 each pair a root category id with its grid label array.
        int num = getArguments().getInt("num");
        switch (num) {
        case 0:
            categoryId = "520";
            gv.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_grid_tab, getActivity().getResources().getStringArray(R.array.style_entries)));
            break;
        case 1:
            categoryId = "521";
            gv.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_grid_tab, getActivity().getResources().getStringArray(R.array.age_entries)));
            break;
        case 2:
            categoryId = "519";
            gv.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_grid_tab, getActivity().getResources().getStringArray(R.array.scene_entries)));
            break;
        }

        // A single adapter lasts for the life of the view; each getPackageList result either
        // replaces or extends its data.
        oca = new OrderContentAdapter((BaseActivity) getActivity());

        lv.setAdapter(oca);
    }

    private void setListeners() {
        gv.setOnItemClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResourcePackageData resourcePackage = (ResourcePackageData) oca.getItem(position);
                // PackageActivity receives the package with moduleId and moduleName filled from
                // the package's own id and name.
                resourcePackage.moduleId = resourcePackage.resourcePackageId;
                resourcePackage.moduleName = resourcePackage.name;
                startActivity(new Intent(activity, PackageActivity.class).putExtra("Package", resourcePackage));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Age substrings are checked first and in order: a label containing "4岁" gives "540". Any
        // other label is looked up in map, so "睡前" gives "523".
        String key = (String) gv.getAdapter().getItem(position);
        if (key.contains("2岁")) {
            categoryId = "591";
        } else if (key.contains("4岁")) {
            categoryId = "540";
        } else if (key.contains("6岁")) {
            categoryId = "541";
        } else {
            categoryId = "" + map.get(key);
        }
        // Reset so that the coming response replaces the current list.
        offset = 0;
        getPackageList();
    }

    /**
     * Requests up to 50 packages for categoryId, type and offset, sending the user's id, or an
     * empty string when MainStore has no user.
     */
    void getPackageList() {
        activity.registerSubscription(
                MyRetrofitManager
                        .getYxtRetrofit().create(CategoryResourceService.class)
                        .getResourcePackageList(MainStore.instance().user != null?MainStore.instance().user.userId:"", categoryId, type, offset, 50)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(new Func1<BaseResponse<List<ResourcePackageData>>, List<ResourcePackageData>>() {
                            @Override
                            public List<ResourcePackageData> call(BaseResponse<List<ResourcePackageData>> resourceResponse) {
                                // Only the response's data payload reaches the subscriber.
                                return resourceResponse.data;
                            }
                        }).subscribe(new Action1<List<ResourcePackageData>>() {
                            @Override
                            public void call(List<ResourcePackageData> resourceDatas) {
                                // offset is read when the result arrives, not when the request was
                                // made.
                                if (offset == 0) {
                                    oca.setData(resourceDatas);
                                } else {
                                    oca.addData(resourceDatas);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Failures are only logged and leave the list unchanged; a later
                                // visible onResume or visibility change retries while the list is
                                // empty.
                                Log.e("TabFragment", String.valueOf(throwable.getMessage()));
                            }
                        })
        );
    }
}
