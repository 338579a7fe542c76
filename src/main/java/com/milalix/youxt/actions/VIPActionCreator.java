/*
 * Requests the list of VIP packages and hands it to stores through the RxFlux dispatcher.
 * getPayModule builds an ACTION_PACKAGE_LIST action and runs the VIPService call on the IO
 * scheduler. On the main thread it then posts the action with the response's data under
 * KEY_PACKAGE_LIST, or posts an error for the same action.
 */
package com.milalix.youxt.actions;

import com.milalix.youxt.net.MyRetrofitManager;
import com.milalix.youxt.net.VIPService;
import com.milalix.youxt.net.response.VIPPackageListResponse;
import com.milalix.youxt.stores.MainStore;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxActionCreator;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VIPActionCreator extends RxActionCreator {

    public static final String ACTION_RESOURCE_LIST = "ACTION_RESOURCE_LIST";
    public static final String KEY_PACKAGE_LIST = "KEY_PACKAGE_LIST";
    public static final String ACTION_PACKAGE_PRICE = "ACTION_PACKAGE_PRICE";
    public static final String ACTION_PACKAGE_LIST = "ACTION_PACKAGE_LIST";


    public VIPActionCreator(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        super(dispatcher, subscriptionManager);
    }

    /**
     * Uses the MainStore user's id when a user is present and the string "0" otherwise, so the
     * list can be fetched before anyone logs in.
     */
    public void getPayModule() {
        final RxAction action = newRxAction(ACTION_PACKAGE_LIST);
        // Skipped while an equal action is still registered, so a second call made during a
        // pending request sends nothing.
        if (!hasRxAction(action)) {
            Subscription subscription =
                    MyRetrofitManager.getYxtRetrofit().create(VIPService.class)
                                                      .getPayModule(MainStore.instance().user!=null?MainStore.instance().user.userId:"0")
                                                      .subscribeOn(Schedulers.io())
                                                      .observeOn(AndroidSchedulers.mainThread())
                                                      .subscribe(new Action1<VIPPackageListResponse>() {
                                                          @Override
                                                          public void call(VIPPackageListResponse userInfoRepos) {
                                                              // Only the data field of the response is forwarded;
                                                              // stores read it back with KEY_PACKAGE_LIST.
                                                              action.getData()
                                                                    .put(KEY_PACKAGE_LIST,
                                                                            userInfoRepos.data);

                                                              postRxAction(action);
                                                          }
                                                      }, new Action1<Throwable>() {
                                                          @Override
                                                          public void call(Throwable throwable) {
                                                              postError(action, throwable);
                                                          }
                                                      });
            // Registering the subscription marks the request as pending for the hasRxAction check
            // above.
            addRxAction(action, subscription);

        }
    }
}
