/*
 * Shows the resources of one resource model, taken from the intent extra "resource_model", in a
 * paged list and opens a resource's detail when a row is tapped. Each updateData call runs an
 * AsyncTask that fetches one page from the API and caches it through SeriaUtils; on any failure it
 * falls back to the cached list for that user and model. Results are appended to the adapter and
 * merged into list, which collects every row loaded so far and is written back to the cache after
 * each page.
 */
package com.milalix.youxt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.adapter.ContentResourceListAdapter;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.net.Api;
import com.milalix.youxt.net.IApi;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.RequestDividePageTask;
import com.milalix.youxt.utils.SeriaUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 分页展示某一资源类型下的资源列表，点击打开资源详情
 */
public class ContentResourceListActivity extends BaseActivity implements
        RequestDividePageTask {
    private ResourceModel model;
    private ContentResourceListAdapter adapter;
    private ListView lvContentResouce;
    /**
     * Every row loaded so far, without duplicates; the whole list is cached after each page.
     */
    private final List<ResourceDetail> list = new ArrayList<ResourceDetail>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_resourcelist);
        getData();
        // Without a model nothing can be loaded, and initView reads model.id, so the screen closes
        // before building views.
        if (null == model) {
            finish();
            return;
        }
        initView();
        CommonUtil.registerDividePageListener(lvContentResouce,
                ContentResourceListActivity.this, this);
    }

    /**
     * 从上一个页面获取到 moduleId(资源类型id)和参数model
     */
    private void getData() {
        model = this.getIntent().getParcelableExtra("resource_model");
        // Falls back to an empty id when there is no model; onCreate then finishes before
        // initView, which parses model.id.
        modelId = (null != model ? model.id : "");
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if (null != model) {
            tvTitle.setText(model.name);
        }
        // model.id must be a decimal integer: it is parsed here and again on every row tap.
        adapter = new ContentResourceListAdapter(this, Integer.parseInt(this.model.id));
        lvContentResouce = (ListView) findViewById(R.id.lv_content_resource);
        lvContentResouce.setAdapter(adapter);
        ImageView ivReturn = (ImageView) findViewById(R.id.iv_title_left);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvContentResouce.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows whose item is not a ResourceDetail are ignored.
                if (adapter.getItem(position) instanceof ResourceDetail) {
                    ResourceDetail resourceDetail = (ResourceDetail) adapter
                            .getItem(position);
                    opentResourceDetail(resourceDetail, Integer.parseInt(model.id));
                }
            }
        });

        // 开始获取数据
        updateData(0, 20, false);
    }


    @Override
    public void updateData(final int startIndex, final int pageSize, final boolean isFromOther, final String... otherArgs) {
        AsyncTask<String, Integer, List<ResourceDetail>> task = new AsyncTask<String, Integer, List<ResourceDetail>>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected List<ResourceDetail> doInBackground(String... params) {
                List<ResourceDetail> details;
                IApi api = Api.getInstance(ContentResourceListActivity.this);
                try {
                    // Fetches one page of the model's resources, using the same start index and
                    // page size that the list is paged with.
                    details = api.getDetails(model.id, CommonUtil.getUserID(), "",
                            "", 10015, startIndex + "", pageSize + "");
                    // Caches only this page; onPostExecute later overwrites it with the
                    // accumulated list.
                    SeriaUtils.seiaModelResourceList(EducationApplication.user, model.id, details);
                } catch (Exception e) {
                    // 网络失败时读取本地缓存
                    details = SeriaUtils.deSeriaModelResourceList(EducationApplication.user, model.id);
                    // Also reached when the cache write fails; onPostExecute skips the adapter
                    // update if the cached list comes back null.
                    e.printStackTrace();
                }
                return details;
            }

            @Override
            protected void onPostExecute(List<ResourceDetail> result) {
                hidenDialog();
                // Receives the raw result, so it also sees a null or empty page.
                CommonUtil.dividePageNoDataTip(result, startIndex, pageSize);
                if (result != null) {
                    adapter.addData(result);
                    adapter.notifyDataSetChanged();
                    // Merges the page into list, skipping rows that equals() already finds there.
                    for (ResourceDetail rd : result) {
                        if (!list.contains(rd)) {
                            list.add(rd);
                        }
                    }
                    // Writes back the whole accumulated list, so the cache grows with each page
                    // loaded.
                    SeriaUtils.seiaModelResourceList(EducationApplication.user,
                            model.id, list);
                }
            }
        };
        // Runs on a newly created cached thread pool on every call.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }
}
