/*
 * Lets the user name a new class inside the kindergarten whose ID and name arrive as intent
 * extras, and posts it with the logged-in user's ID. The entered name is first written to the
 * shared KindergartenClass instance, and createClass reads it back from there. When the reply has
 * status 1, the user's bind status and the instance's ID are updated and RESULT_OK is returned to
 * the caller.
 */
package com.milalix.youxt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.KindergartenClass;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.net.KindergartenService;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.view.AlertMessage;
import com.milalix.youxt.view.CustomToolbar;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CreateKindergartenClassActivity extends BaseActivity {

    private EditText et;
    private String kID, kName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the extras are read before super.onCreate runs. initView uses
        // kName for the title, so the extras must be read before it.
        setContentView(R.layout.activity_create_kindergarten_class);
        kID = getIntent().getStringExtra("kindergartenID");
        kName = getIntent().getStringExtra("kindergartenName");
        initView();
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        et = (EditText) findViewById(R.id.et_name);
        ((TextView) findViewById(R.id.tv_title)).setText(kName);

        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects null or empty text. Whitespace-only names pass because no trim is
                // applied.
                if (et.getText() == null || TextUtils.isEmpty(et.getText().toString())) {
                    Toast.makeText(CreateKindergartenClassActivity.this, "请输入正确的班级名称", Toast.LENGTH_SHORT).show();
                } else {
                    KindergartenClass.getInstance().kindergartenName = et.getText().toString();
                    createClass();
                }
            }
        });
        findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }

    /**
     * Only the first element of the response list is examined. Status 1 sets bindStatus to 2,
     * stores the returned classId and finishes with RESULT_OK. Any other status shows the same
     * alert as a network error and leaves the screen open.
     */
    protected void createClass() {
        showLoadingDialog();
        registerSubscription(
                MyRetrofitManager.getYxtRetrofit().create(KindergartenService.class)
                        .addNewClass(kID, KindergartenClass.getInstance().kindergartenName, MainStore.instance().user.userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResponse<List<ResponseData>>>() {
                            @Override
                            public void call(BaseResponse<List<ResponseData>> userInfoBaseResponseModel) {
                                hideLoadingLoading();
                                switch (userInfoBaseResponseModel.data.get(0).getStatus()) {
                                    case 1:
                                        MainStore.instance().user.bindStatus = 2;
                                        // The new class's ID goes into the singleton field named
                                        // kindergartenID, which is where callers receiving
                                        // RESULT_OK find it.
                                        KindergartenClass.getInstance().kindergartenID = userInfoBaseResponseModel.data.get(0).classId;
                                        setResult(RESULT_OK);
                                        finish();
                                        break;
                                    default:
                                        AlertMessage.show(CreateKindergartenClassActivity.this, "啊哦，网络好像有点堵，稍后再试吧~");
                                        break;
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideLoadingLoading();
                                AlertMessage.show(CreateKindergartenClassActivity.this, "啊哦，网络好像有点堵，稍后再试吧~");
                            }
                        }));
    }

}
