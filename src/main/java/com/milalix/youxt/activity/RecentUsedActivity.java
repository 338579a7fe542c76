/*
 * Lists recently used resources for the current user and opens one on tap. initView attaches the
 * adapter with an empty list, then updateData reads records from the local DAO on a background
 * thread. When the read finishes, the result replaces the adapter's data.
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
import com.milalix.youxt.adapter.RecentUsedAdapter;
import com.milalix.youxt.bean.ResourceDetail;
import com.milalix.youxt.dao.ResourceRecentUsedDao;
import com.milalix.youxt.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class RecentUsedActivity extends BaseActivity {
  
  private RecentUsedAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recent_used);
    initView();
  }
  
  private void initView(){
    TextView tv = (TextView) findViewById(R.id.tv_title);
    tv.setText(R.string.recent_use);
    
    ImageView ivReturn = (ImageView)findViewById(R.id.iv_title_left);
    ivReturn.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    ListView lvCourse = (ListView)findViewById(R.id.lv_course);
    adapter = new RecentUsedAdapter(this);
    // Starts empty so the list view has an adapter before the background load finishes.
    adapter.setData(new ArrayList<ResourceDetail>());
    lvCourse.setAdapter(adapter);
    lvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
          long id) {
        // Only rows whose item is a ResourceDetail are opened; the code -401 is parsed from a
        // string and passed as is.
        if(adapter.getItem(position) instanceof ResourceDetail){
          ResourceDetail resourceDetail = (ResourceDetail) adapter.getItem(position);
          opentResourceDetail(resourceDetail,Integer.parseInt("-401"));
        }
      }
    });
    updateData();
  }

  private void updateData(){
    new AsyncTask<String, Integer, List<ResourceDetail>>(){

      @Override
      protected void onPreExecute() {
        showLoadingDialog();
      }
      
      @Override
      protected List<ResourceDetail> doInBackground(String... params) {
        List<ResourceDetail> details = null;
        try {
          ResourceRecentUsedDao dao = new ResourceRecentUsedDao(getApplicationContext());
          // With no signed-in user, records stored under the user id "0" are read instead.
          if(EducationApplication.user!=null){
            details = dao.getAllResourceDetailsList(EducationApplication.user.userId);
          }else{
            details = dao.getAllResourceDetailsList("0");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return details;
      }
      
      @Override
      protected void onPostExecute(List<ResourceDetail> result) {
        hidenDialog();
        // Called even when result is null, before the null check below.
        CommonUtil.showPrompt(RecentUsedActivity.this, "-401",false,result);
        if (result != null) {
          // Reverses the DAO's order in place, so the last record returned is shown first; for
          // example, a DAO result of [A, B, C] is displayed as C, B, A.
          Collections.reverse(result);;
          adapter.setData(result);
          adapter.notifyDataSetChanged();
        }
      }
    }.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
  }
}
