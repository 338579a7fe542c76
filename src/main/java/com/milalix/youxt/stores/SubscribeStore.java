/*
 * Tracks subscribed packages in vipList. ACTION_SUBSCRIBE_LIST replaces the whole list, and
 * ACTION_SUBSCRIBE edits one entry at a time. initSubscribe answers whether a package is
 * subscribed by matching module ids against the list.
 */
package com.milalix.youxt.stores;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourcePackageData;
import com.milalix.youxt.bean.ResponseData;
import com.milalix.youxt.bean.SubcribeResource;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.ArrayList;
import java.util.List;

public class SubscribeStore extends RxStore {
  public static final String ID = "SubscribeStore";
  private static volatile SubscribeStore instance;

  /**
   * Starts empty, so lookups work before the first list action arrives.
   */
  public List<SubcribeResource> vipList = new ArrayList<>();

  private SubscribeStore(Dispatcher dispatcher){
    super(dispatcher);
  }

  public static SubscribeStore instance(){
    try {
      if (instance == null) {
        synchronized(SubscribeStore.class) {
          if (instance == null) {
            instance = new SubscribeStore(EducationApplication.getRxFlux().getDispatcher());
          }
        }
      }
    } catch (Exception e) {	e.printStackTrace();}
    return instance;
  }

  @Override public void onRxAction(RxAction action) {
    switch (action.getType()){
      case "ACTION_SUBSCRIBE_LIST":
        List<SubcribeResource> list = (List<SubcribeResource>) action.get("KEY_SUBSCRIBE_LIST");
        // A null payload keeps the old list, and the change is still posted.
        if (list != null){
          vipList = list;
        }
        postChange(new RxStoreChange(ID,action));
        break;
      case "ACTION_SUBSCRIBE":
        ResponseData data = (ResponseData) action.get("KEY_SUBSCRIBE");
        // Only status 1 edits the list: isOrder true appends the package, and false removes the
        // first entry with the same moduleId. Any other status leaves the list untouched but still
        // posts the change.
        switch (data.status){
          case 1:
            SubcribeResource p = (SubcribeResource) action.get("KEY_PACKAGE");
            if (p.isOrder)
              vipList.add(p);
            else {
              for (SubcribeResource subcribeResource : vipList) {
                if (subcribeResource.moduleId.equals(p.moduleId)) {
                  vipList.remove(subcribeResource);
                  // Leaving the loop right after remove avoids a ConcurrentModificationException
                  // from the for-each iterator.
                  break;
                }
              }
            }
            break;
        }
        postChange(new RxStoreChange(ID,action));
        break;
    }
  }

  /**
   * @return 1 订阅 0 未订阅
   */
  public int initSubscribe(ResourcePackageData packageInfo) {
    // A moduleId of 0 falls back to resourcePackageId, so moduleId 0 with package 57 gives "57".
    // The key is then compared as a string with each entry's moduleId.
    String moduleId = packageInfo.moduleId == 0 ? packageInfo.resourcePackageId + "" : packageInfo.moduleId +
            "";
    for (SubcribeResource subcribeResource : vipList) {
      if (subcribeResource.moduleId.equals(moduleId)) {
        return 1;
      }
    }
    return 0;
  }
}
