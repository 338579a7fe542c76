/*
 * Manages subscriptions to resource packages and posts the results as Flux actions. They are
 * stored locally for logged-out users and on the server otherwise. subscribeList reads the
 * subscribed list from the local SubscribeModelDao when nobody is logged in, and from the server
 * when a user is. subscribe toggles a package by flipping model.hasOrder. For a logged-out user it
 * then deletes, updates or inserts the local row and posts a ResponseData status at once; for a
 * logged-in user it hands off to update, which sends the whole subscribed id list built from
 * SubscribeStore's vipList. Adding is refused with status -3 once vipList holds 20 entries.
 */
package com.milalix.youxt.actions;

import android.util.Log;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.bean.SubcribeResource;
import com.milalix.youxt.dao.SubscribeModelDao;
import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.ResourceService;
import com.milalix.youxt.net.response.SubscribeResourceResponse;
import com.milalix.youxt.net.response.SubscribeResponse;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.stores.SubscribeStore;
import com.milalix.youxt.utils.CommonUtil;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxActionCreator;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SubscibePackageActionCreator extends RxActionCreator {
    //################################## Actions ######################################
    SubscribeModelDao modelDao;
    /**
     * Posted by subscribeList, with the List<SubcribeResource> under KEY_SUBSCRIBE_LIST.
     */
    public static final String ACTION_SUBSCRIBE_LIST = "ACTION_SUBSCRIBE_LIST";
    /**
     * Posted by subscribe, with a result under KEY_SUBSCRIBE and, on success, the package under
     * KEY_PACKAGE.
     */
    public static final String ACTION_SUBSCRIBE = "ACTION_SUBSCRIBE";

    //################################## Keys of data ######################################
    public static final String KEY_SUBSCRIBE_LIST = "KEY_SUBSCRIBE_LIST";
    /**
     * On local paths this is a ResponseData whose status is 1 on success, 0 when the local delete
     * throws, and -3 when the limit is reached. On logged-in paths it holds the server's data
     * object.
     */
    public static final String KEY_SUBSCRIBE = "KEY_SUBSCRIBE";
    /**
     * SubcribeResource built from the package after hasOrder was flipped.
     */
    public static final String KEY_PACKAGE = "KEY_PACKAGE";

    private static SubscibePackageActionCreator instance;

    public SubscibePackageActionCreator(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        super(dispatcher, subscriptionManager);
        // The DAO is opened here rather than lazily, so MainStore.instance().application must be
        // set before the first getInstance call.
        modelDao = new SubscribeModelDao(MainStore.instance().application);

    }

    /**
     * Lazily creates the single instance inside a synchronized method. The first call must come
     * after EducationApplication can supply RxFlux.
     */
    public static synchronized SubscibePackageActionCreator getInstance() {
        if (instance == null) {
            synchronized (SubscibePackageActionCreator.class) {
                if (instance == null) {
                    instance = new SubscibePackageActionCreator(EducationApplication.getRxFlux().getDispatcher(),
                            EducationApplication.getRxFlux().getSubscriptionManager());
                }
            }
        }
        return instance;
    }


    //获取已经订阅的列表
    public void subscribeList() {
        final RxAction action = newRxAction(ACTION_SUBSCRIBE_LIST);
        if (!hasRxAction(action)) {
            if (MainStore.instance().user== null) {//如果未登录状态，需要本地存储  查询本地资源
                // getContentList runs as soon as this line executes, on the calling thread.
                // subscribeOn and observeOn only affect when the already-loaded list is emitted
                // and where the subscriber runs.
                addRxAction(action,Observable.just(modelDao.getContentList())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<SubcribeResource>>() {
                            @Override
                            public void call(List<SubcribeResource> list) {
                                action.getData().put(KEY_SUBSCRIBE_LIST, list);
                                postRxAction(action);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                postError(action, throwable);
                            }
                        }));

            } else {
                // Logged-in path: the server's list sits at data.list in the response.
                addRxAction(action, MyRetrofitManager.getYxtRetrofit().create(ResourceService.class)
                        .subscribeList(MainStore.instance().user.userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<SubscribeResourceResponse>() {
                            @Override
                            public void call(SubscribeResourceResponse listBaseResponse) {
                                //success
                                List<SubcribeResource> list = listBaseResponse.data.list;
                                action.getData().put(KEY_SUBSCRIBE_LIST, list);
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

    public void subscribe(final ResourcePackageData model) {
        final RxAction action = newRxAction(ACTION_SUBSCRIBE);
        if (!hasRxAction(action)) {
            // A hasOrder of 1 means the package is currently subscribed, so this call
            // unsubscribes; any other value subscribes. The flag is flipped on the caller's model
            // before any write, and update reads the flipped value to decide what to send.
            if (model.hasOrder == 1) {//已经订阅的去除订阅
                model.hasOrder = 0;
                if (MainStore.instance().user == null) {//如果未登录状态，需要本地存储  查询本地资源
                    List<SubcribeResource> mo = new ArrayList<>();
                    SubcribeResource subcribeResource = new SubcribeResource(model);
                    mo.add(subcribeResource);
                    try {
                        // Deletes the local row by moduleId. On success the action reports status
                        // 1 and the removed package; if delete throws, it reports status 0 without
                        // KEY_PACKAGE.
                        modelDao.delete(subcribeResource.moduleId);
                        ResponseData data = new ResponseData();
                        data.status = 1;
                        action.getData().put(KEY_SUBSCRIBE,data);
                        action.getData().put(KEY_PACKAGE,subcribeResource);
                        postRxAction(action);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ResponseData data = new ResponseData();
                        data.status = 0;
                        action.getData().put(KEY_SUBSCRIBE,data);
                        postRxAction(action);
                    }

                } else {
                    // Logged-in unsubscribe goes to the server with hasOrder already set to 0.
                    update(action, model);
                }
            } else {//否则添加订阅
                // The limit is checked against vipList: once 20 are held, new subscriptions are
                // refused.
                if(SubscribeStore.instance().vipList.size() >= 20){
                    // Status -3 and a message for the user are posted without touching hasOrder,
                    // the database or the server.
                    ResponseData data = new ResponseData();
                    data.status = -3;
                    data.message = "最多订阅20个资源包,请先取消旧的再订新的吧";
                    action.getData().put(KEY_SUBSCRIBE,data);
                    postRxAction(action);
                }else {

                    model.hasOrder = 1;
                    if (MainStore.instance().user == null) {//如果未登录状态，需要本地存储  查询本地资源
                        SubcribeResource subcribeResource = new SubcribeResource(model);
                        // Updates the local row when the moduleId is already stored and inserts it
                        // otherwise, so subscribing the same package again leaves one row. The
                        // update's result count is only logged.
                        if (modelDao.isExist(subcribeResource.moduleId)) {
                            int result = modelDao.update(subcribeResource);
                            Log.e("modelDao", result + "");

                        } else {
                            List<SubcribeResource> mo = new ArrayList<>();
                            mo.add(subcribeResource);
                            modelDao.insertList(mo);
                        }

                        // The local subscribe reports status 1 as soon as the DAO write returns.
                        ResponseData data = new ResponseData();
                        data.status = 1;
                        action.getData().put(KEY_SUBSCRIBE,data);
                        action.getData().put(KEY_PACKAGE,subcribeResource);
                        postRxAction(action);
                    } else {
                        update(action, model);
                    }
                }

            }
        }
    }

    /**
     * Sends the complete subscription set rather than a single change: idsTostring combines
     * vipList's ids with this package's id and the new hasOrder. The package id is moduleId, or
     * resourcePackageId when moduleId is 0. It dereferences MainStore's user, and it is only
     * called from the logged-in branches.
     */
    private void update(final RxAction action,final ResourcePackageData model) {
        String resourceIds = CommonUtil.idsTostring(SubscribeStore.instance().vipList,model.moduleId == 0 ? model.resourcePackageId : model.moduleId,model.hasOrder);
        addRxAction(action, MyRetrofitManager.getYxtRetrofit().create(ResourceService.class)
                .subscribe(MainStore.instance().user.userId,
                        resourceIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SubscribeResponse>() {
                    @Override
                    public void call(SubscribeResponse listBaseResponse) {
                        //success
                        SubcribeResource subcribeResource = new SubcribeResource(model);
                        // The server's data object, not a locally built ResponseData, goes under
                        // KEY_SUBSCRIBE.
                        action.getData().put(KEY_SUBSCRIBE,listBaseResponse.data);
                        action.getData().put(KEY_PACKAGE,subcribeResource);
                        postRxAction(action);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request only posts an error; model.hasOrder is not reset here
                        // and keeps the flipped value.
                        postError(action,throwable);
                    }
                }));

    }


}
