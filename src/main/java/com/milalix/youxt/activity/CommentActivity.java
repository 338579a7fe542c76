/*
 * Sends a star rating and a text comment for the resource whose ID arrives in the "detailId"
 * extra. A blank comment is rejected before any request is made. When the server returns status 0,
 * the screen shows a toast and closes. Any other status, or a network error, shows a failure
 * message and keeps the screen open so the user can retry.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.ResourceService;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.AlertMessage;
import com.milalix.youxt.view.CustomToolbar;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发表评论（评分 + 内容），返回后详情页在onResume中重新加载评论
 */
public class CommentActivity extends BaseActivity {

    CustomToolbar mToolbar;
    RatingBar rbScore;
    EditText etComment;
    /**
     * Read from the "detailId" intent extra and sent as is.
     */
    private String detailId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        mToolbar = (CustomToolbar) findViewById(R.id.tool_bar);
        rbScore = (RatingBar) findViewById(R.id.rb_score);
        etComment = (EditText) findViewById(R.id.et_comment);
        showTitleBack();
        setTitle("发表评论");
        detailId = getIntent().getStringExtra("detailId");
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String comment = etComment.getText().toString().trim();
        // The comment is trimmed first, so a comment made only of spaces is rejected.
        if (TextUtils.isEmpty(comment)) {
            AlertMessage.show(this, "请输入评论内容");
            return;
        }
        showLoadingDialog();
        // The rating is cast to int, which truncates it: a rating of 3.5 is sent as "3". MainStore
        // must hold a logged-in user for the user ID.
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(ResourceService.class)
                .addResourceComment(detailId, "" + (int) rbScore.getRating(), comment, MainStore.instance().user.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData>() {
                    @Override
                    public void call(ResponseData response) {
                        hideLoadingLoading();
                        // Only status 0 counts as success.
                        if (response.getStatus() == 0) {
                            ToastUtils.show(CommentActivity.this, "评论成功");
                            finish();
                        } else {
                            AlertMessage.show(CommentActivity.this, "评论失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        AlertMessage.show(CommentActivity.this, "评论失败，请稍后再试");
                    }
                }));
    }

    @Override
    public CustomToolbar getToolbar() {
        return mToolbar;
    }
}
