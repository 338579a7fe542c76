/*
 * Turns three resource-package requests into Flux actions. Each public method makes an action of
 * its own type and starts a Retrofit call on the io scheduler, unless an action of that type is
 * already registered. On the main thread it then either puts the response under a key and posts
 * the action, or posts an error. Stores tell the results apart by action type, since the plain and
 * VIP resource lists share KEY_RESOURCE_LIST. The current user id is read from MainStore when each
 * request is built, and a placeholder is sent when nobody is logged in.
 */
package com.milalix.youxt.actions;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.PackageService;
import com.milalix.youxt.net.ResourceService;
import com.milalix.youxt.net.VIPService;
import com.milalix.youxt.net.response.BaseResponse;
import com.milalix.youxt.net.response.ResourceListResponse;
import com.milalix.youxt.stores.MainStore;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxActionCreator;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PackageActionCreator extends RxActionCreator {
    /**
     * Action type posted by resourceList; stores read its list under KEY_RESOURCE_LIST.
     */
    public static final String ACTION_RESOURCE_LIST = "ACTION_RESOURCE_LIST";
    public static final String KEY_RESOURCE_LIST = "KEY_RESOURCE_LIST";

    public static final String ACTION_PACKAGE_DETAIL = "ACTION_PACKAGE_DETAIL";
    /**
     * Posted by vipResourceList, whose payload reuses KEY_RESOURCE_LIST rather than a key of its
     * own, so only the action type separates the two lists.
     */
    public static final String ACTION_VIP_RESOURCE_LIST = "ACTION_VIP_RESOURCE_LIST";
    /**
     * Holds the ResourcePackageData returned by getPackageDetail.
     */
    public static final String KEY_DETAIL = "KEY_DETAIL";

    private static PackageActionCreator instance;
    public PackageActionCreator(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        super(dispatcher, subscriptionManager);
    }

    /**
     * Builds the instance lazily on the first call, wired to the application's RxFlux dispatcher
     * and subscription manager. The method is synchronized, so concurrent first calls still create
     * one instance. EducationApplication.getRxFlux() must be ready before the first call.
     */
    public static synchronized PackageActionCreator getInstance() {
        if (instance == null) {
            synchronized (PackageActionCreator.class) {
                if (instance == null) {
                    instance = new PackageActionCreator(EducationApplication.getRxFlux().getDispatcher(),
                            EducationApplication.getRxFlux().getSubscriptionManager());
                }
            }
        }
        return instance;
    }



    //获取资源包下的资源列表
    public void resourceList(final int moduleID,final String resourceType,final int offset) {
        final RxAction action = newRxAction(ACTION_RESOURCE_LIST);
        // The guard is checked before any data is added to the action, so it compares by action
        // type only. A call made while a list request is still registered starts no request of its
        // own, even with a different moduleID or offset.
        if (!hasRxAction(action)) {
            addRxAction(action, MyRetrofitManager.getYxtRetrofit()
                    .create(ResourceService.class)
                    .resourceLists(moduleID, MainStore.instance().user == null ? "" : MainStore.instance().user.userId,resourceType,offset)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResponse<List<ResourceData>>>() {
                        @Override
                        public void call(BaseResponse<List<ResourceData>> listBaseResponse) {
                            //success
                            action.getData().put(KEY_RESOURCE_LIST, listBaseResponse.data);
                            // Runs on the main thread because of observeOn, so stores receive the
                            // list there; listBaseResponse.data is passed on as it is, including
                            // null.
                            postRxAction(action);

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Network and parsing failures end here and reach stores as an error
                            // for the same action type.
                            postError(action, throwable);
                        }
                    }));
        }
    }

    //获取资源包详情
    public void getPackageDetail(final int id){
        final RxAction action = newRxAction(ACTION_PACKAGE_DETAIL);
        if (!hasRxAction(action)) {
            addRxAction(action, MyRetrofitManager.getYxtRetrofit()
                .create(PackageService.class)
                    .getPackageDetail(  MainStore.instance().user == null ? "" : MainStore.instance().user.userId, id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResourcePackageData>() {
                @Override
                public void call(ResourcePackageData resourceData) {
                    action.getData().put(KEY_DETAIL,resourceData);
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
    /**
     * Requests one page of paid resources for a module; the fourth argument fixes the page size at
     * 10, and offset is passed through unchanged.
     */
    public void vipResourceList(final int moduleID, final int offset) {
        final RxAction action = newRxAction(ACTION_VIP_RESOURCE_LIST);
        if (!hasRxAction(action)) {
            addRxAction(action, MyRetrofitManager.getYxtRetrofit().create(VIPService.class)
                    .getPayResourceByModuleId(MainStore.instance().user == null ? "0" : MainStore.instance().user.userId, moduleID, offset, 10)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResourceListResponse>() {
                        @Override
                        public void call(ResourceListResponse vipListResponse) {
                            //success
                            action.getData().put(KEY_RESOURCE_LIST, vipListResponse.data.data);
                            // The resources sit two levels deep in the response, at
                            // vipListResponse.data.data, and are stored under the same key that
                            // resourceList uses.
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
