// Stand-in for rxflux's com.hardsoftstudio.rxflux.store.RxStoreChange (library not served), written from its
// callers: the store that changed and the action that changed it.
package com.hardsoftstudio.rxflux.store;

import com.hardsoftstudio.rxflux.action.RxAction;

public class RxStoreChange {
    private final String storeId;
    private final RxAction rxAction;

    public RxStoreChange(String storeId, RxAction rxAction) {
        this.storeId = storeId;
        this.rxAction = rxAction;
    }

    public String getStoreId() {
        return storeId;
    }

    public RxAction getRxAction() {
        return rxAction;
    }
}
