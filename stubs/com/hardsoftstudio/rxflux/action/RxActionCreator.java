// Stand-in for rxflux's com.hardsoftstudio.rxflux.action.RxActionCreator (library not served), written from its
// callers: makes actions, keeps the subscription of the request in flight for each action type (so a second request
// of that type is not started while it runs) and posts results and errors through the Dispatcher.
package com.hardsoftstudio.rxflux.action;

import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

import rx.Subscription;

public abstract class RxActionCreator {
    private final Dispatcher dispatcher;
    private final SubscriptionManager subscriptionManager;

    public RxActionCreator(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        this.dispatcher = dispatcher;
        this.subscriptionManager = subscriptionManager;
    }

    /** data: key, value, key, value ... */
    public RxAction newRxAction(String actionId, Object... data) {
        RxAction.Builder builder = RxAction.type(actionId);
        for (int i = 0; i + 1 < data.length; i += 2) {
            builder.bundle((String) data[i], data[i + 1]);
        }
        return builder.build();
    }

    public boolean hasRxAction(RxAction action) {
        return subscriptionManager.contains(action);
    }

    public void addRxAction(RxAction action, Subscription subscription) {
        subscriptionManager.add(action, subscription);
    }

    public void postRxAction(RxAction action) {
        subscriptionManager.done(action);
        dispatcher.postRxAction(action);
    }

    public void postError(RxAction action, Throwable throwable) {
        subscriptionManager.done(action);
        dispatcher.postRxError(new RxError(action, throwable));
    }
}
