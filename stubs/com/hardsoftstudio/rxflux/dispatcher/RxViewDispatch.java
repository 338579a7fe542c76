// Stand-in for rxflux's com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch (library not served), written from its
// callers: a view (activity or fragment) that gets store changes and errors on the main thread. RxFlux registers
// the stores of an activity's getRxStoreListToRegister() when it is created, subscribes it when started and
// unsubscribes it when stopped, and unregisters getRxStoreListToUnRegister() when it is destroyed.
package com.hardsoftstudio.rxflux.dispatcher;

import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.List;

public interface RxViewDispatch {
    void onRxStoreChanged(RxStoreChange change);

    void onRxError(RxError error);

    void onRxViewRegistered();

    void onRxViewUnRegistered();

    List<RxStore> getRxStoreListToRegister();

    List<RxStore> getRxStoreListToUnRegister();
}
