/*
 * Application-wide flux store that listens on the app's dispatcher and forwards package-list,
 * package-detail and resource-list actions as store changes tagged with its ID. Subscribers
 * receive them through postChange, and any other action type is ignored.
 */
package com.milalix.youxt.stores;

import com.milalix.youxt.EducationApplication;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

public class VIPStore extends RxStore{
    public final static String ID = "VIPStore";

    /**
     * Volatile so that the double-checked locking in instance() gives other threads a fully
     * constructed store.
     */
    private volatile static VIPStore instance;

    private VIPStore(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Lazily builds the single store on the application's dispatcher. If that lookup throws, the
     * exception is only printed and null is returned, so a later call tries again.
     */
    public static VIPStore instance(){
        try{
            if(instance==null){
                synchronized(VIPStore.class){
                    if(instance==null){
                        instance = new VIPStore(EducationApplication.getRxFlux().getDispatcher());
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return instance;
    }

    @Override
    public void onRxAction(RxAction action) {
        RxStoreChange change;
        // Every matched type produces the same change, which carries the original action as its
        // payload.
        switch(action.getType()){
            case "ACTION_PACKAGE_LIST":
                change = new RxStoreChange(ID, action);
                postChange(change);
                break;
            case "ACTION_PACKAGE_DETAIL":
                change = new RxStoreChange(ID, action);
                postChange(change);
                break;
            case "ACTION_RESOURCE_LIST":
            case "ACTION_VIP_RESOURCE_LIST":
                change = new RxStoreChange(ID, action);
                postChange(change);
                break;
            default:
                break;
        }
    }
}
