/*
 * Handles a scanned code: the "type" extra chooses between confirming a QR login and opening a
 * kindergarten class, and the "data" extra holds the scanned value. Each path sends one Retrofit
 * request on the io scheduler, handles the result on the main thread, and passes the subscription
 * to registerSubscription. The login path closes the screen only after a successful login. The
 * class path closes it after any response or error. No layout is set, and getToolbar returns null.
 */
package com.milalix.youxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.milalix.youxt.bean.KindergartenClass;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.net.KindergartenService;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.UserService;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.net.response.ClassDetailResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.CustomToolbar;
import com.google.gson.JsonObject;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ScanResultActivity extends BaseActivity  {
    @Override
    public CustomToolbar getToolbar() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra("type");
        // The launcher must supply "type"; any value other than "qrLogin" goes to the class lookup
        // with the same "data" extra.
        if (type.equals("qrLogin")) {
            qrLogin(getIntent().getStringExtra("data"));
        } else {
            kindergartenClassDetail((getIntent().getStringExtra("data")));
        }
    }

    void qrLogin(String umeng) {
        // The value becomes a path segment after api/qrlogin/, and Uri.encode does not escape
        // dots, so "." or ".." would change the path. Those values, and null or empty ones, fail
        // at once with a toast and send no request.
        if (umeng == null || umeng.isEmpty() || ".".equals(umeng) || "..".equals(umeng)) {
            ToastUtils.show(ScanResultActivity.this, "扫码登录失败");
            return;
        }
        this.showLoadingDialog();
        JsonObject data = new JsonObject();
        // Sends the saved login credentials in the body, with empty strings if none are stored.
        data.addProperty("username", SPUtil.getInstance().getString("userName", ""));
        data.addProperty("password", SPUtil.getInstance().getString("password", ""));
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(UserService.class)
                .qrlogin(MyRetrofitManager.LOGIN_HOST + "api/qrlogin/" + Uri.encode(umeng), data)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData>() {
                    @Override
                    public void call(ResponseData data) {
                        hideLoadingLoading();
                        // A state of 1 returns RESULT_OK to the caller and closes the screen. Any
                        // other state shows the server's message and leaves the screen open for
                        // another try.
                        if (data.state == 1) {
                            ToastUtils.show(ScanResultActivity.this, "扫码登录成功");
                            ScanResultActivity.this.setResult(Activity.RESULT_OK);
                            ScanResultActivity.this.finish();
                        } else {
                            ToastUtils.show(ScanResultActivity.this, data.message);
                        }

                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network or parsing error hides the loading dialog and shows a generic
                        // failure toast, and the screen stays open.
                        hideLoadingLoading();
                        ToastUtils.show(ScanResultActivity.this, "扫码登录失败");
                    }
                }));
    }

    /**
     * Looks up the scanned class code for the current user, whose id comes from MainStore.
     */
    void kindergartenClassDetail(final String classCode) {
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(KindergartenService.class)
                .getClassUsers(classCode, MainStore.instance().user.userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<List<ClassDetailResponse>>>() {
                    @Override
                    public void call(BaseResponse<List<ClassDetailResponse>> data) {
                        hideLoadingLoading();
                        // Only the first entry's status is checked. A status of 1 saves the code
                        // in the KindergartenClass singleton before the detail screen starts.
                        if (data.data.get(0).status == 1) {
                            KindergartenClass.getInstance().kindergartenID = classCode;
                            startActivity(new Intent(ScanResultActivity.this, KindergartenClassDetailActivity.class));
                            finish();
                        } else {
                            ToastUtils.show(ScanResultActivity.this, "没有这个班级");
                        }
                        // Runs on both branches, so this screen closes after any response,
                        // including the "no such class" case.
                        ScanResultActivity.this.finish();

                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        // A failed request is reported as a wrong class password and also closes
                        // the screen.
                        ToastUtils.show(ScanResultActivity.this, "错误的班级密码");
                        ScanResultActivity.this.finish();
                    }
                }));
    }

}
