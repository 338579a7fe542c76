// Stand-in for rxflux's com.hardsoftstudio.rxflux.store.RxStore (library not served), written from its callers:
// a store gets the dispatcher's actions while registered and posts its changes to the subscribed views.
package com.hardsoftstudio.rxflux.store;

import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.dispatcher.RxActionDispatch;

public abstract class RxStore implements RxActionDispatch {
    private final Dispatcher dispatcher;

    public RxStore(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void register() {
        dispatcher.subscribeRxStore(this);
    }

    public void unregister() {
        dispatcher.unsubscribeRxStore(this);
    }

    protected void postChange(RxStoreChange change) {
        dispatcher.postRxStoreChange(change);
    }
}
