/*
 * Holds action type names for uploading and downloading model lists, for ordering and for the two
 * sort directions. It defines no methods of its own, so only the inherited RxActionCreator methods
 * are available to build and post them.
 */
package com.milalix.youxt.actions;

import com.hardsoftstudio.rxflux.action.RxActionCreator;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

public class ModelActionCreator extends RxActionCreator {
    public static final String ACTION_UPLOAD_MODEL_LIST = "ACTION_UPLOAD_MODEL_LIST";
    public static final String ACTION_DOWNLOAD_MODEL_LIST = "ACTION_DOWNLOAD_MODEL_LIST";
    public static final String ACTION_ORDER = "ACTION_ORDER";
    public static final String ACTION_ZA_SORT = "ACTION_ZA_SORT";
    public static final String ACTION_AZ_SORT = "ACTION_AZ_SORT";

    public ModelActionCreator(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        super(dispatcher, subscriptionManager);
    }
}
