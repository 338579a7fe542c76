/*
 * Holds action type names for creating a kindergarten, creating a class and binding. The class
 * adds no methods, so nothing here builds or posts these actions.
 */
package com.milalix.youxt.actions;

import com.hardsoftstudio.rxflux.action.RxActionCreator;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

public class KindergartenActionCreator extends RxActionCreator {

    public static final String ACTION_CREATE_KINDERGARTEN = "ACTION_CREATE_KINDERGARTEN";
    public static final String ACTION_CREATE_CLASS = "ACTION_CREATE_CLASS";
    public static final String ACTION_BIND = "ACTION_BIND";

    public KindergartenActionCreator(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        super(dispatcher, subscriptionManager);
    }
}
