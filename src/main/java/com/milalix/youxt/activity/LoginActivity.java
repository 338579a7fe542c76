/*
 * Shows a login form, checks the phone number and password, hashes the password with MD5 and hands
 * both to the login action creator. The result comes back asynchronously through the RxFlux
 * callbacks onRxStoreChanged or onRxError, keyed by the "ACTION_LOGIN" type. After a successful
 * login, an "umeng" intent extra decides the next step: with it, a QR login request follows;
 * without it, the activity ends with RESULT_OK. A loading dialog is shown before each request and
 * hidden on every success, failure and error path.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.R;
import com.milalix.youxt.actions.UserCenterActionCreater;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.UserService;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.utils.StatusBarUtils;
import com.milalix.youxt.utils.ToastUtils;
import com.milalix.youxt.view.AlertMessage;
import com.milalix.youxt.view.CustomToolbar;
import com.google.gson.JsonObject;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements RxViewDispatch {
    @Bind(R.id.et_username)
    EditText etUsername;
    @Bind(R.id.et_password)
    EditText etPassword;
    @Bind(R.id.tool_bar)
    CustomToolbar toolBar;

    /**
     * Read once in onCreate from the "umeng" extra; null when the extra is absent, which selects
     * the plain login path after success.
     */
    String umeng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView so the bound views already exist.
        ButterKnife.bind(this);
        setTitle("登录");
        showTitleBack();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.black);
        umeng = getIntent().getStringExtra("umeng");
    }

    /**
     * Returns the first error message, or null when both values are present. The user name is
     * checked first, so two empty fields yield only the phone-number prompt.
     */
    private String validateUserNameAndPassword(String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            return "请输入手机号";
        }
        if (TextUtils.isEmpty(password)) {
            return "输入密码";
        }
        return null;
    }

    @OnClick({R.id.tv_regist, R.id.b_login, R.id.tv_forget})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_regist:
                startActivity(new Intent(this, RegistStepOneActivity.class));

                // Registration replaces this screen, whereas forgot-password below keeps it on the
                // back stack.
                finish();
                break;
            case R.id.b_login:
                MobclickAgent.onEvent(this, "LoginSubmit");

                // Trimming makes whitespace-only input count as empty during validation.
                String userName = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                String validateResult = validateUserNameAndPassword(userName, password);
                if (validateResult != null) {
                    AlertMessage.show(this, validateResult);
                    return;
                }
                // Hashing happens after validation, so the action creator receives the hex MD5
                // digest of the trimmed password, never the plain text.
                password = DigestUtils.md5Hex(password);

                // Hidden again in onRxStoreChanged or onRxError once the ACTION_LOGIN result
                // arrives.
                showLoadingDialog();
                UserCenterActionCreater.getInstance().login(userName, password);
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, FindPassActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        switch (change.getRxAction().getType()) {
            case "ACTION_LOGIN":
                hideLoadingLoading();
                // A state of 1 means success; any other state shows the server's message and
                // leaves the form open for another attempt.
                BaseResponse<User> result = change.getRxAction().get("KEY_USER");
                if (result.state == 1) {
                    if (umeng != null) {
                        qrLogin(umeng);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    ToastUtils.show(this, result.message);
                }
                break;
        }
    }

    /**
     * Posts the user name and password read from SPUtil preferences (empty strings if absent) to
     * LOGIN_HOST + "api/qrlogin/" + umeng. The request runs on the io scheduler, and both
     * callbacks run on the main thread so they can touch the UI.
     */
    void qrLogin(String umeng) {
        showLoadingDialog();
        JsonObject data = new JsonObject();
        data.addProperty("username", SPUtil.getInstance().getString("userName", ""));
        data.addProperty("password", SPUtil.getInstance().getString("password", ""));
        registerSubscription(MyRetrofitManager.getYxtRetrofit().create(UserService.class)
                .qrlogin(MyRetrofitManager.LOGIN_HOST + "api/qrlogin/" + umeng, data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData>() {
                    @Override
                    public void call(ResponseData data) {
                        hideLoadingLoading();
                        // As with the login response, state 1 is success; only then does the
                        // activity close with RESULT_OK.
                        if (data.state == 1) {
                            ToastUtils.show(LoginActivity.this, "扫码登录成功");
                            LoginActivity.this.setResult(RESULT_OK);
                            finish();
                        } else {
                            ToastUtils.show(LoginActivity.this, data.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideLoadingLoading();
                        ToastUtils.show(LoginActivity.this, "扫码登录失败");
                    }
                }));
    }

    /**
     * Errors for other action types are ignored, which leaves their loading dialog untouched.
     */
    @Override
    public void onRxError(@NonNull RxError error) {
        switch (error.getAction().getType()) {
            case "ACTION_LOGIN":
                hideLoadingLoading();
                AlertMessage.show(this, "登录失败");
                break;
        }
    }

    @Override
    public void onRxViewRegistered() {

    }

    @Override
    public void onRxViewUnRegistered() {

    }

    @Override
    public List<RxStore> getRxStoreListToRegister() {
        // Registering MainStore is what routes ACTION_LOGIN changes and errors to this view.
        return Arrays.asList((RxStore) MainStore.instance());
    }

    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }

    @Override
    public CustomToolbar getToolbar() {
        // Returns the ButterKnife-bound toolbar, which is null before binding and after unbind.
        return toolBar;
    }
}
