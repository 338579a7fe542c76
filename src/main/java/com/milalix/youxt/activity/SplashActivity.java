/*
 * Sends the splash request and, when the saved login flag is on, an auto-login with the stored
 * user name and password, then waits for both outcomes before leaving the page. Results arrive in
 * onRxStoreChanged and errors in onRxError. Each handler sets its done flag and calls goNext,
 * which proceeds only once both flags are true, so the order in which the answers come back does
 * not matter. A first launch goes to the guide and later launches go to the main page, and the
 * login outcome is passed along as an extra.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.R;
import com.milalix.youxt.actions.HomeActionCreator;
import com.milalix.youxt.actions.UserCenterActionCreater;
import com.milalix.youxt.bean.AdvertisementData;
import com.milalix.youxt.bean.User;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.CommonUtil;
import com.milalix.youxt.utils.Constants;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.view.CustomToolbar;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

/**
 * 启动页
 * 请求闪屏数据（首页广告、活动、闪屏广告），有保存的账号时自动登录，都返回后进入引导页（首次打开）或主页；
 * 等待时显示闪屏广告的图片
 */
public class SplashActivity extends BaseActivity implements RxViewDispatch {

    /**
     * Set by either the splash result or its error, so a failed request still lets the page move
     * on.
     */
    private boolean splashDone = false;
    /**
     * Starts true so that, with no saved login, goNext waits only for the splash data.
     */
    private boolean loginDone = true;
    /**
     * Stays false unless a login response with state 1 arrives; a login error leaves it false.
     */
    private boolean loginResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        new HomeActionCreator(EducationApplication.getRxFlux().getDispatcher(),
                EducationApplication.getRxFlux().getSubscriptionManager()).splash();
        SPUtil spUtil = SPUtil.getInstance();
        if (spUtil.getBoolean(Constants.KEY_LOGIN, false)) {
            // Cleared before the request is sent, so goNext holds until the login result or error
            // sets it again.
            loginDone = false;
            UserCenterActionCreater.getInstance().login(spUtil.getString("userName", ""), spUtil.getString("password", ""));
        }
    }

    /**
     * 闪屏数据和自动登录都有结果后才跳转，首页只在创建时读取一次banner
     */
    private void goNext() {
        // Once both flags are true, a later callback would call goNext again; the isFinishing
        // check keeps a second activity from being started.
        if (!splashDone || !loginDone || isFinishing()) {
            return;
        }
        Intent intent;
        // The flag defaults to true, so a missing key counts as a first launch; it is written
        // false before the guide starts, so the guide is shown only once.
        if (SPUtil.getInstance().getBoolean(Constants.KEY_FIRSTOPEN, true)) {
            SPUtil.getInstance().putBoolean(Constants.KEY_FIRSTOPEN, false);
            intent = new Intent(this, AppGuideActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        // Carries false when no auto-login ran or when it failed.
        intent.putExtra(Constants.RESULT_LOGIN, loginResult);
        startActivity(intent);
        finish();
    }

    @Override
    public CustomToolbar getToolbar() {
        return null;
    }

    @Override
    public void onRxStoreChanged(@NonNull RxStoreChange change) {
        switch (change.getRxAction().getType()) {
            case HomeActionCreator.ACTION_SPLASH:
                AdvertisementData ad = change.getRxAction().get(HomeActionCreator.KEY_SPLASH);
                // The picture is loaded only for a non-null ad with a non-empty picurl; otherwise
                // the layout's default stays, and splashDone is still set.
                if (ad != null && !TextUtils.isEmpty(ad.picurl)) {
                    Picasso.with(this).load(CommonUtil.utf8Togb2312(ad.picurl)).into((ImageView) findViewById(R.id.iv_splash));
                }
                splashDone = true;
                goNext();
                break;
            case UserCenterActionCreater.ACTION_LOGIN:
                BaseResponse<User> result = change.getRxAction().get(UserCenterActionCreater.KEY_USER);
                // Only state 1 counts as a successful login.
                loginResult = result.state == 1;
                loginDone = true;
                goNext();
                break;
        }
    }

    @Override
    public void onRxError(@NonNull RxError error) {
        // Errors mark their step done, just as results do, so a failed request does not hold the
        // user on the splash screen.
        switch (error.getAction().getType()) {
            case HomeActionCreator.ACTION_SPLASH:
                splashDone = true;
                goNext();
                break;
            case UserCenterActionCreater.ACTION_LOGIN:
                loginDone = true;
                goNext();
                break;
        }
    }

    @Override
    public void onRxViewRegistered() {

    }

    @Override
    public void onRxViewUnRegistered() {

    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToRegister() {
        // Registers MainStore for this view so its changes reach onRxStoreChanged.
        return Arrays.asList((RxStore) MainStore.instance());
    }

    @Nullable
    @Override
    public List<RxStore> getRxStoreListToUnRegister() {
        return null;
    }
}
