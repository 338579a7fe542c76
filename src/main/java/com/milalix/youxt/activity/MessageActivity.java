/*
 * Shows a list of system messages fetched from the server. onCreate binds the views, sets the
 * title and empty-hint text, and attaches an adapter with no data, using emptyView as the list's
 * empty placeholder; it then calls getData. getData requests the message endpoint on an IO thread
 * and handles the result on the main thread, where it fills the adapter and shows either the list
 * or the empty view. The subscription is handed to the base activity through registerSubscription.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.adapter.MessageListAdapter;
import com.milalix.youxt.bean.Message;
import com.milalix.youxt.net.HomeService;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.response.MessageResponse;
import com.milalix.youxt.utils.DeviceUtil;
import com.milalix.youxt.view.CustomToolbar;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MessageActivity extends BaseActivity {
    @Bind(R.id.tool_bar)
    CustomToolbar toolBar;
    @Bind(R.id.lv_message)
    ListView lvMessage;
    @Bind(R.id.tv_empty_hint)
    TextView tvEmpty;
    @Bind(R.id.empty_view)
    View emptyView;
    MessageListAdapter mla;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        tvEmpty.setText("没有系统消息");
        setTitle("消息");
        showTitleBack();

        // setEmptyView makes the ListView show emptyView by itself while the adapter has no rows,
        // so the placeholder covers the time before any response arrives.
        lvMessage.setEmptyView(emptyView);
        mla = new MessageListAdapter();
        lvMessage.setAdapter(mla);

        getData();
    }

    @Override
    public CustomToolbar getToolbar() {
        return toolBar;
    }

    void getData() {
        showLoadingDialog();

        Subscription subscription = MyRetrofitManager.getYxtRetrofit()
                .create(HomeService.class).message(
                        System.getProperty("youxt.server", "http://ad.portal.example") + "/api/message/app/" + DeviceUtil.getChannelValue())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageResponse>() {
                    @Override
                    public void call(MessageResponse userInfoBaseResponseModel) {
                        hideLoadingLoading();
                        List<Message> messageList = userInfoBaseResponseModel.messagelist;
                        // A null messagelist leaves the adapter and both views unchanged, so only
                        // the loading dialog is closed.
                        if (messageList != null) {
                            mla.setData(messageList);
                            emptyView.setVisibility(View.GONE);
                            lvMessage.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        // On any request error the list is hidden and the placeholder is shown,
                        // whatever the adapter already holds.
                        emptyView.setVisibility(View.VISIBLE);
                        lvMessage.setVisibility(View.GONE);
                    }
                });
        registerSubscription(subscription);
    }
}
