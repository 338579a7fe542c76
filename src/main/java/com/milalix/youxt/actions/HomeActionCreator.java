/*
 * Fetches home page and splash data over Retrofit and posts them as RxFlux actions. Requests run
 * on the io scheduler and results arrive on the Android main thread, where failures become error
 * actions via postError. splash sorts the returned adverts by type into one splash entry, an
 * activity list and a banner list. Unlike the download and fav creators, callers create instances
 * themselves with their own dispatcher and subscription manager.
 */
package com.milalix.youxt.actions;

import com.milalix.youxt.bean.AdvertisementData;
import com.milalix.youxt.net.HomeService;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.SplashService;
import com.milalix.youxt.net.response.ADResponse;
import com.milalix.youxt.net.response.HomeResponse;
import com.milalix.youxt.utils.DeviceUtil;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxActionCreator;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description :首页
 */

public class HomeActionCreator extends RxActionCreator {
    public static final String ACTION_HOME = "ACTION_HOME";
    public static final String KEY_PACKAGE_LIST = "KEY_PACKAGE_LIST";
    public static final String KEY_BANNER = "KEY_BANNER";

    public static final String ACTION_SPLASH = "ACTION_SPLASH";
    public static final String KEY_SPLASH = "KEY_SPLASH";
    public static final String KEY_ACT = "KEY_ACT";

    public HomeActionCreator(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        super(dispatcher, subscriptionManager);
    }

    public void getHome() {
        final RxAction action = newRxAction(ACTION_HOME);
        if (!hasRxAction(action)) {
            // hasRxAction guards against a second request of this type while the first is tracked,
            // and addRxAction hands the subscription to the manager. Only data.list from the
            // response is posted, under KEY_PACKAGE_LIST.
            addRxAction(action, MyRetrofitManager.getYxtRetrofit().create(HomeService.class)

                    .homePage("","","","","")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<HomeResponse>() {
                        @Override
                        public void call(HomeResponse homeResponse) {

                            action.getData().put(KEY_PACKAGE_LIST, homeResponse.data.list);

                            postRxAction(action);

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            postError(action, throwable);
                        }
                    }));
        }
    }

    public void splash() {
        final RxAction action = newRxAction(ACTION_SPLASH);
        if (!hasRxAction(action)) {
            addRxAction(action, MyRetrofitManager.getYxtRetrofit().create(SplashService.class)

                    .getSplash(System.getProperty("youxt.server", "https://ad.vendor.example") + "/api/banner/app/" + DeviceUtil.getChannelValue())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ADResponse>() {
                        @Override
                        public void call(ADResponse adResponse) {
                            // Any state other than 1 posts the action with no splash, activity or
                            // banner keys, so listeners must cope with them being absent.
                            if (adResponse.state == 1) {
                                List<AdvertisementData> adlist = adResponse.adlist;
                                List<AdvertisementData> act=new ArrayList<AdvertisementData>();
                                List<AdvertisementData> ad=new ArrayList<AdvertisementData>();
                                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                for (AdvertisementData data: adlist
                                        ) {
                                    // Types 0 and 5 always go to the banner list. Type 1 is stored
                                    // as the single splash entry, with a later one replacing an
                                    // earlier one. Type 3 always goes to the activity list, and
                                    // other types are dropped.
                                    switch (data.adtype) {
                                        case 0://首页广告
                                            ad.add(data);
                                            break;
                                        case 1://闪屏广告
                                            action.getData().put(KEY_SPLASH, data);
                                            break;
                                        case 3://活动广告
                                            act.add(data);
                                            //活动检测时间
                                            String startDate=data.startdate+"";
                                            String endDate=data.endtdate+"";
                                            try {
                                                Date currentDate=new Date(System.currentTimeMillis());
                                                //是否在活动开始日期之前
                                                if(!currentDate.before(simpleDateFormat.parse(startDate))){
                                                    //活动是否过期
                                                    if(!currentDate.after(simpleDateFormat.parse(endDate))){
                                                       ad.add(data);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // A date that fails to parse leaves the entry in the
                                                // activity list but keeps it out of the banner list.
                                                e.printStackTrace();
                                            }
                                            break;
                                        case 5://应用推荐
                                            ad.add(data);
                                            break;
                                    }
                                }
                                // Both lists are put even when empty, so with state 1 listeners
                                // always find KEY_ACT and KEY_BANNER.
                                action.getData().put(KEY_ACT, act);
                                action.getData().put(KEY_BANNER, ad);
                            }
                            postRxAction(action);

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            postError(action, throwable);
                        }
                    }));
        }
    }
}
