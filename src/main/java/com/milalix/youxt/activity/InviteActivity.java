/*
 * Shows one class's kindergarten name, class name and class code from the launching Intent and,
 * when the button is tapped, asks the server to add the current user to that class. The request
 * runs on an IO thread and its result is handled on the main thread, ending in a toast on success
 * or an alert otherwise.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.net.KindergartenService;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.AlertMessage;
import com.milalix.youxt.view.CustomToolbar;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 加入班级/邀请班级：显示班级和班级码（供邀请他人扫码加入），并通过 inviteClass 加入该班级。
 */
public class InviteActivity extends BaseActivity {

    private CustomToolbar toolBar;
    /**
     * Read once from the "classID" extra; the same value is both displayed as the class code and
     * sent as the class to join, and stays null if the extra is missing.
     */
    private String classID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        toolBar = (CustomToolbar) findViewById(R.id.tool_bar);
        setTitle("加入班级/邀请班级");
        showTitleBack();
        classID = getIntent().getStringExtra("classID");
        ((TextView) findViewById(R.id.tv_kindergarten_name)).setText(getIntent().getStringExtra("kindergartenName"));
        ((TextView) findViewById(R.id.tv_class_name)).setText(getIntent().getStringExtra("className"));
        ((TextView) findViewById(R.id.tv_class_code)).setText(classID);
        findViewById(R.id.bt_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteClass();
            }
        });
    }

    @Override
    public CustomToolbar getToolbar() {
        return toolBar;
    }

    /**
     * Sends the current user's userId with classID; the loading dialog opened here is closed by
     * whichever callback runs, success or error.
     */
    void inviteClass() {
        showLoadingDialog();
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(KindergartenService.class)
                .inviteClass(MainStore.instance().user.userId, classID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<List<ResponseData>>>() {
                    @Override
                    public void call(BaseResponse<List<ResponseData>> data) {
                        hideLoadingLoading();
                        // Only the first element of data.data is read; status 1 means the join
                        // succeeded, and any other status shows the server's own message text in
                        // an alert.
                        ResponseData result = data.data.get(0);
                        if (result.getStatus() == 1) {
                            ToastUtils.show(InviteActivity.this, "加入成功");
                        } else {
                            AlertMessage.show(InviteActivity.this, result.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        // Any failure of the call, network or parsing, ends here with the same
                        // fixed message.
                        AlertMessage.show(InviteActivity.this, "啊哦，网络好像有点堵，稍后再试吧~");
                    }
                }));
    }
}
