/*
 * Lists the functions that can be added, loaded from ResourceModelDao and filtered by who is
 * logged in, and opens the screen that matches a tapped entry's model id. getFunctionList removes
 * or renames entries by their display names, depending on whether the user is a parent, a teacher
 * or not logged in. A tap records an analytics event and clears that module's pending update
 * marker when one exists. It then starts the target activity with the model id in the "modelid"
 * extra.
 */
package com.milalix.youxt.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.adapter.OrderFunctionAdapter;
import com.milalix.youxt.bean.ResourceModel;
import com.milalix.youxt.dao.ResourceModelDao;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.PersonTableNotifyUtils;
import com.milalix.youxt.utils.UmengCustomEventConstants;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AddFunctionActivity extends ListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private OrderFunctionAdapter functionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_function);
        getListView().setEmptyView(findViewById(R.id.l_empty_view));
        
        findViewById(R.id.iv_title_right).setVisibility(View.GONE);
        initData();
        initView();
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onResume() {
    	MobclickAgent.onResume(this);
    	super.onResume();
    }
    @Override
    protected void onPause() {
    	MobclickAgent.onPause(this);
    	super.onPause();
    }

    /**
     * Fills the field adapter; the list itself shows the separate adapter built in initView.
     */
    private void initData() {
        functionAdapter = new OrderFunctionAdapter(this);
        functionAdapter.setData(getFunctionList());

    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.choose_add_function));
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        // This is the adapter installed on the list and read back through getListAdapter in
        // onItemClick.
        OrderFunctionAdapter functionAdapter = new OrderFunctionAdapter(this);
        functionAdapter.setData(getFunctionList());
        setListAdapter(functionAdapter);
        getListView().setOnItemClickListener(this);
    }

    /**
     * Builds the visible list from the DAO result. A logged-in parent loses 我的文件 and 园本资源 and sees
     * 我的推荐 renamed to 教师推荐. A teacher sees 教师推荐 as 我的推荐. Without a login, four entries are
     * dropped.
     */
    private List<ResourceModel> getFunctionList() {
        ResourceModelDao modelDao = new ResourceModelDao(this);
        List<ResourceModel> list = modelDao.getFunctionList();
        if (EducationApplication.user != null) {
			if (CommonUtil.isParentUser()) {
				// After a removal, i-- makes the loop recheck the same index: removing index 2
				// shifts the old index 3 into 2, and the next pass examines it.
				for (int i = 0; i < list.size(); i++) {
					if ("我的文件".equals(list.get(i).name)) {
						list.remove(i);
						i--;
						continue;
					}
					if ("我的推荐".equals(list.get(i).name)) {
						list.get(i).name="教师推荐";
					}
				}
				for (int i = 0; i < list.size(); i++) {
					if ("园本资源".equals(list.get(i).name)) {
						list.remove(i);
					}
				}
			}
			// A separate check from the parent one, so it restores the 我的推荐 name for teacher
			// accounts.
			if (CommonUtil.isTeacherUser()) {
				for (int i = 0; i < list.size(); i++) {
					if ("教师推荐".equals(list.get(i).name)) {
						list.get(i).name="我的推荐";
					}
				}
			}

        } else {
            // Without a login, 我的文件, 园本资源, 我的推荐 and 已购资源 are removed, again stepping i back after
            // each removal.
            for (int i = 0; i < list.size(); i++) {
                if ("我的文件".equals(list.get(i).name) ||
                        "园本资源".equals(list.get(i).name)||"我的推荐".equals(list.get(i).name) || "已购资源".equals(list.get(i).name)) {
                    list.remove(i);
                    i--;
                }
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	CommonUtil.staticEvent(this, UmengCustomEventConstants.resourceModelClick);
		ResourceModel model = (ResourceModel) ((OrderFunctionAdapter)getListAdapter()).getItem(position);
		
		// iv stays null when the row has no item_img view or the lookup throws.
		ImageView iv = null;
		try {
			iv = (ImageView) view.findViewById(R.id.item_img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Models of type 3 are never synced here. For the others, a pending update is synced, the
		// list is redrawn so the row refreshes, and the app icon count is recomputed.
		if(model.type != 3&&PersonTableNotifyUtils.hasUpdateResourceByModuleId(model.id)){
			PersonTableNotifyUtils.syncOneModulePersonTalbe(model.id);
			((OrderFunctionAdapter)getListAdapter()).notifyDataSetChanged();
			PersonTableNotifyUtils.updateAppIconCount(this);
		}
		
        startActivity(model,iv);
    }
    
    /**
     * Chooses the target screen from the model id. For -101 and -901 it returns early with a
     * toast, and starts nothing, unless a user is logged in with bindStatus 2 or 4.
     */
    private void startActivity(ResourceModel model,ImageView iv){
    	Intent i = new Intent();
		if (model.id.equals("-101")) {// 今日课程
			if(EducationApplication.user==null){
				Toast.makeText(AddFunctionActivity.this, "请登录后使用此功能", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only bind states 2 (bound) and 4 (sync failed) open today's courses; any other value
			// shows the bind hint and stops.
			switch (EducationApplication.user.bindStatus) {
			case 2:// 成功
			case 4:// 同步失败
				i.setClass(AddFunctionActivity.this, TodayCourseActivity.class);
				break;
			default:
				Toast.makeText(AddFunctionActivity.this, "请先绑定幼儿园后使用此功能，\n绑定方法请通过我们的QQ群咨询客服人员", Toast.LENGTH_SHORT).show();
				return;
			}
		} else if (model.id.equals("-201")) {//我的文件
			i.setClass(AddFunctionActivity.this, MyResourceActivity.class);
		} else if (model.id.equals("-301")) {//推荐位资源
			i.setClass(AddFunctionActivity.this, RecommendResourceActivity.class);
		} else if (model.id.equals("-401")) {//最近使用
			i.setClass(AddFunctionActivity.this, RecentUsedActivity.class);
		} else if (model.id.equals("-501")) {//我的收藏
			i.setClass(AddFunctionActivity.this, MyFavoriteActivity.class);
		} else if (model.id.equals("-601")) {//我的上传
			i.setClass(AddFunctionActivity.this, MyFileResourceActivity.class);
		} else if (model.id.equals("-701")) {//我的推荐
			// Only this branch also passes the whole model, under "resource_model".
			i.putExtra("resource_model", model);
			i.setClass(AddFunctionActivity.this, MyRecommendListActivity.class);
		} else if (model.id.equals("-801")) {//分类资源
			i.setClass(AddFunctionActivity.this, ClassificationResourcesActivity.class);
		} else if (model.id.equals("-901")) {//园本资源
			if(EducationApplication.user==null){
				Toast.makeText(AddFunctionActivity.this, "请登录后使用此功能", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (EducationApplication.user.bindStatus) {
			case 2:// 成功
			case 4:// 同步失败
				i.setClass(AddFunctionActivity.this, GartenSelfResourceTwoActivity.class);
				break;
			default:
				Toast.makeText(AddFunctionActivity.this, "请先绑定幼儿园后使用此功能，\n绑定方法请通过我们的QQ群咨询客服人员", Toast.LENGTH_SHORT).show();
				return;
			}
		} else if (model.id.equals("-902")) {//全部资源
			i.setClass(AddFunctionActivity.this, ResourceSearchActivity.class);
		} else if(model.id.equals("-903")){//下载管理
			i.setClass(AddFunctionActivity.this, DownloadManagerActivity.class);
		}
		
		// Every screen started from here receives the model id under "modelid".
		i.putExtra("modelid", model.id);
		AddFunctionActivity.this.startActivity(i);
    }
}
