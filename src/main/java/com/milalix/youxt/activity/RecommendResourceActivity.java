/*
 * Shows a paged list of recommended resources under three tabs, each mapped to a type string.
 * updateData loads one page in an AsyncTask. It caches the first page of each type under a key
 * built from "-301_" plus the type, and it reads that cache when the request throws. lastTypes is
 * shared state: tab changes and single-type calls set it, and each task compares its own type
 * against it to drop stale results. Tab switches rebuild the adapter, while other pages append to
 * it. The activity registers itself as the page callback through
 * CommonUtil.registerDividePageListener.
 */
package com.milalix.youxt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.adapter.RecommendResourceAdapter;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.RequestDividePageTask;
import com.milalix.youxt.utils.SeriaUtils;

import java.util.List;
import java.util.concurrent.Executors;

/**
 * 首页推荐资源入口界面
 */
public class RecommendResourceActivity extends BaseActivity implements RequestDividePageTask, RadioGroup.OnCheckedChangeListener {
    //适配器对象
    private RecommendResourceAdapter adapter;
    /**
     * Changes to the checked tab are handled by onCheckedChanged in this class.
     */
    private RadioGroup rgTab; //界面选项卡
    //视频 返回的类型值
    private String lastTypes = "-301";
    private ListView lvRecommendResouce;//推荐资源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_resource);
        initView();
        // Runs after initView, so the ListView passed here already exists.
        CommonUtil.registerDividePageListener(lvRecommendResouce, RecommendResourceActivity.this, this);
    }

    /**
     * 初始化界面方法
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.recommend_resource);
        // The adapter is created with the starting type and bound before the first load, so
        // results have somewhere to go.
        adapter = new RecommendResourceAdapter(RecommendResourceActivity.this, lastTypes);

        lvRecommendResouce = (ListView) findViewById(R.id.lv_recommend_resource);
        lvRecommendResouce.setAdapter(adapter);

        rgTab = (RadioGroup) findViewById(R.id.rg_recommendresource_tab);
        rgTab.setOnCheckedChangeListener(this);

        // First load: start 0, page size 20, not a tab switch. The result is therefore appended
        // into the still-empty adapter.
        updateData(0, 20, false, "-301");

        ImageView ivReturn = (ImageView) findViewById(R.id.iv_title_left);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //资源列表 条目点击响应
        lvRecommendResouce.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (adapter.getItem(position) instanceof ResourceDetail) {

                    ResourceDetail resourceDetail = (ResourceDetail) adapter.getItem(position);

                    // Only ResourceDetail rows open details, and the call passes -301 as an int
                    // whatever tab is selected.
                    opentResourceDetail(resourceDetail,Integer.parseInt("-301"));
                }
            }
        });
    }


    /**
     * 查询数据
     *
     * @param startIndex   分页开始值
     * @param pageSize     每页数据条数
     * @param isFromOther  是否为tab切换刷新
     * @param type         资源类型
     */
    @Override
    public void updateData(final int startIndex, final int pageSize, final boolean isFromOther, final String... type) {
        // Only a call with exactly one type changes lastTypes. A call with no types, or with
        // several, reuses the current type.
        if (type != null && type.length == 1) {
            lastTypes = type[0];
        }
        // The type is captured at request time, so onPostExecute can compare it with lastTypes
        // after the user may have switched tabs.
        final String reqTypes = lastTypes;
        //开始请求资源详细信息
        new AsyncTask<String, Integer, List<ResourceDetail>>() {
            // Kept for each task, so onPostExecute can tell a failed request from one that
            // returned nothing.
            private boolean isNetError = false;

            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected List<ResourceDetail> doInBackground(String... params) {
                try {
                    // A logged-out user is sent an empty user id. The start index and page size go
                    // out as strings.
                    List<ResourceDetail> details = api.getDetails(reqTypes, EducationApplication.user == null ? "" : EducationApplication.user.userId, "", "", 10015, startIndex + "", pageSize + "");

                    //将推荐资源加入到缓存中
                    if (startIndex == 0) {
                        // Only page 0 is cached, so each type's cache holds its first page. For
                        // the audio tab the key is "-301_-302".
                        SeriaUtils.seiaModelResourceList(EducationApplication.user, "-301_" + reqTypes, details);
                    }
                    return details;
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the task returns the cached first page of the same type, which
                    // can be null.
                    isNetError = true;
                    //请求失败时读取缓存
                    return SeriaUtils.deSeriaModelResourceList(EducationApplication.user, "-301_" + reqTypes);
                }
            }

            @Override
            protected void onPostExecute(List<ResourceDetail> result) {

                //显示最后一页（没有更多数据）
                hidenDialog();
                // Drops stale results. If the user switches from the "-301" tab to "-302" while a
                // "-301" page is loading, lastTypes no longer matches and the list is left alone.
                // The loading dialog has already been hidden above.
                if (!reqTypes.equals(lastTypes)) {
                    return;
                }
                CommonUtil.dividePageNoDataTip(result, startIndex, pageSize);

                // The network-error toast appears only when the request failed and the cache also
                // gave nothing.
                if (isNetError && (result == null || result.size() == 0)) {
                    showShortToast(getString(R.string.net_error));
                }

                if (result != null) {
                    // A tab switch replaces the whole list with a new adapter, while a later page
                    // is appended to the current one.
                    if (isFromOther) {
                        // tab切换时重建适配器
                        adapter = new RecommendResourceAdapter(RecommendResourceActivity.this, lastTypes);
                        adapter.setData(result);
                        lvRecommendResouce.setAdapter(adapter);
                    } else {
                        adapter.addData(result);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A null result replaces the adapter with one built for the current type and
                    // handed null data.
                    adapter = new RecommendResourceAdapter(RecommendResourceActivity.this, lastTypes);
                    adapter.setData(result);
                    lvRecommendResouce.setAdapter(adapter);
                }
                // Keeps the adapter's module id in step with the type that was just shown.
                adapter.setModuleId(lastTypes);
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());

    }

    /**
     * 选项卡点击响应事件
     *
     * @param group     选项卡所在组件
     * @param checkedId 选择项id
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab sets lastTypes and asks for page 0 as a tab switch, which replaces the list.
        // Other ids are ignored.
        switch (checkedId) {
            case R.id.tab_recommend_video: // 视频
                lastTypes = "-301";
                updateData(0, 20, true, "-301");
                break;
            case R.id.tab_recommend_audio: // 音频
                lastTypes = "-302";
                updateData(0, 20, true, "-302");
                break;
            case R.id.tab_recommend_new: // 牛人推荐
                lastTypes = "-303";
                updateData(0, 20, true, "-303");
                break;

            default:
                break;
        }
    }
}
