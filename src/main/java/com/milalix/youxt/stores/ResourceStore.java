/*
 * Relays resource-detail and comment-list actions to observers as changes tagged with ID, keeping
 * no data of its own.
 */
package com.milalix.youxt.stores;

import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

public class ResourceStore extends RxStore {
    public static final String ID = "ResourceStore";
    private static ResourceStore instance;

    public ResourceStore(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * The first call's dispatcher builds the shared store; later calls return it and ignore their
     * argument. The constructor is public too, so other instances can also exist.
     */
    public static synchronized ResourceStore get(Dispatcher dispatcher) {
        if (instance == null) {
            instance = new ResourceStore(dispatcher);
        }

        return instance;
    }


    @Override public void onRxAction(RxAction action) {
        switch (action.getType()){
            case "ACTION_RESOURCE_DETAIL":
                postChange(new RxStoreChange(ID, action));
                break;
            case "ACTION_COMMENT_LIST":
                postChange(new RxStoreChange(ID, action));
                break;

        }
    }
}
