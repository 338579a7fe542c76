/*
 * Shows a paged list of podcast resource packages in a ListFragment and opens a package detail
 * screen when a row is tapped. ButterKnife binds the loading and error views in onCreateView.
 * onActivityCreated then attaches the click and paging listeners and installs the adapter.
 * onResume requests the first page only while the adapter is empty. Every page request goes
 * through getPackageList, where offset 0 replaces the adapter's data and any other offset appends
 * to it. The host activity must be an AddResourceActivity, since it is cast to one.
 */
package com.milalix.youxt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.activity.AddResourceActivity;
import com.milalix.youxt.activity.BaseActivity;
import com.milalix.youxt.activity.PackageActivity;
import com.milalix.youxt.adapter.OrderContentAdapter;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.net.CategoryResourceService;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.RequestDividePageTask;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 上传视频讲解窗口的显示
 *
 */
public class AddPodcastingModelFragment extends ListFragment
        implements AdapterView.OnItemClickListener, RequestDividePageTask {

    /**
     * 主窗口
     */
    private AddResourceActivity activity;

    /**
     * list的载入视图
     */
    @Bind(R.id.loading)
    View loadingText;

    @Bind(R.id.ll_neterror)
    LinearLayout llNeterror;

    /**
     * 适配器
     */
    private OrderContentAdapter oca;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The cast throws ClassCastException for any other host; the field must be set before
        // setListeners, which passes it to the paging helper.
        activity = (AddResourceActivity) getActivity();
        setListeners();
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_resource, container,
                false);

        ButterKnife.bind(this, view);

        return view;
    }



    /**
     * 初始化适配器
     */
    private void initData() {
        // The adapter is created here, before onResume runs, so getListAdapter() there is never
        // null.
        oca = new OrderContentAdapter((BaseActivity) getActivity());
        setListAdapter(oca);
    }

    @Override
    public void onResume() {
        // 此条件为只有第一次才进行网络请求，剩下的都是从缓存
        if (getListAdapter().getCount() == 0) {
            // First load: offset 0 with 10 items, so the result replaces the adapter data instead
            // of appending.
            updateData(0, 10, false);
        } else {
            // Later resumes reuse the items already held by the adapter and only redraw them.
            if(oca != null && oca.getCount() > 0){
                oca.notifyDataSetChanged();
            }
        }

        super.onResume();
    }


    /**
     * 获取课程视频讲解列表
     *
     * @param offset   起始条数
     * @param pagesize 获取的条数
     */
    void getPackageList(final int offset, final int pagesize) {
        // Shown before the request and hidden again either in the map step or in the error
        // handler.
        loadingText.setVisibility(View.VISIBLE);
        // Package type 3 is passed unchanged; the request runs on an IO thread and results come
        // back on the main thread, so the callbacks below may touch views.
        activity.registerSubscription(MyRetrofitManager.getYxtRetrofit().create(CategoryResourceService.class)
                .getPodcastPackage(3, offset, pagesize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<BaseResponse<List<ResourcePackageData>>, List<ResourcePackageData>>() {
                    @Override
                    public List<ResourcePackageData> call(
                            BaseResponse<List<ResourcePackageData>> resourceResponse) {
                        // observeOn comes before map, so this runs on the main thread and hides
                        // the loading view before the subscriber receives the data.
                        loadingText.setVisibility(View.GONE);
                        return resourceResponse.data;
                    }
                }).subscribe(new Action1<List<ResourcePackageData>>() {
                    @Override
                    public void call(List<ResourcePackageData> resourceDatas) {
                        CommonUtil.dividePageNoDataTip(null, offset, pagesize);
                        // Example: offset 0 replaces the list, while offset 10 with page size 10
                        // appends the second page after the first ten items.
                        if (offset == 0) {
                            oca.setData(resourceDatas);
                        } else {
                            oca.addData(resourceDatas);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loadingText.setVisibility(View.GONE);
                        CommonUtil.dividePageNoDataTip(null, offset, pagesize);
                        // String.valueOf turns a null message into the text "null" rather than
                        // passing null to Log.e.
                        Log.e("AddPodcastingFragment", String.valueOf(throwable.getMessage()), throwable);
                    }
                }));
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        getListView().setOnItemClickListener(this);
        // This fragment is passed as the RequestDividePageTask, whose updateData loads each page.
        CommonUtil.registerDividePageListener(getListView(), activity, this);
    }

    @Override
    public void updateData(int startIndex, int pageSize, boolean isFromOther,
                           String... otherArgs) {
        getPackageList(startIndex, pageSize);
    }

    /**
     * 进入课程讲解详细窗口
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The module id and name are overwritten with the package id and name on the object
        // returned by getItem before it is sent as the "Package" extra.
        ResourcePackageData rpd = (ResourcePackageData) oca.getItem(position);
        rpd.moduleId = rpd.resourcePackageId;
        rpd.moduleName = rpd.name;

        startActivity(new Intent(activity, PackageActivity.class)
                .putExtra("Package", rpd));
    }
}
