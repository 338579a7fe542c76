/*
 * Shows the current user's purchase records in a ListActivity: it sets up the title bar,
 * asynchronously fetches the records for the stored user id via VIPService.queryBuyRecord, and
 * hands the list to the adapter. The VIP button returns RESULT_OK with extra "VIP" = true, and a
 * network failure shows a toast and closes the screen.
 */
package com.milalix.youxt.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.VIPBillListAdapter;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.VIPService;
import com.milalix.youxt.net.response.BillResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.ToastUtils;
import com.umeng.message.PushAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends ListActivity rather than BaseActivity, so the push app start call is made here directly.
 */
public class BillActivity extends ListActivity {
    private VIPBillListAdapter vbla;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.activity_vip_bill_list);
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillActivity.this.finish();
            }
        });
        ((TextView)findViewById(R.id.tv_title)).setText("购买记录");
        findViewById(R.id.iv_title_right).setVisibility(View.GONE);
        findViewById(R.id.b_vip).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("VIP", true));
                BillActivity.this.finish();
            }
        });
        vbla = new VIPBillListAdapter();
        getListView().setAdapter(vbla);

        // The empty view shows whenever the adapter has no rows, including before the response
        // arrives.
        getListView().setEmptyView(findViewById(R.id.l_empty_view));
        getData();
    }

    void getData() {
        Call<BillResponse> call = MyRetrofitManager
                .getNormalRetrofit().create(VIPService.class)
                .queryBuyRecord(MainStore.instance().user.userId);
        // Retrofit's enqueue runs the request off the main thread and delivers the callbacks on
        // the main thread on Android.
        call.enqueue(new Callback<BillResponse>() {
            @Override
            public void onResponse(Call<BillResponse> call, Response<BillResponse> response) {
                // The list from the response body replaces what the adapter shows through reset.
                vbla.reset(response.body().data.list);
            }

            @Override
            public void onFailure(Call<BillResponse> call, Throwable t) {
                ToastUtils.show(BillActivity.this, "网络错误");
                BillActivity.this.finish();
            }
        });
    }
}
