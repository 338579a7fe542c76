/*
 * Holds the current user's favourite resources as ResourceData, rebuilt from the ResourceLike rows
 * owned by CommonUtil.getUserID(). The list is loaded when the singleton is created and reloaded
 * on both ACTION_ADD_FAV and ACTION_DELETE_FAV before the change is posted, so observers see the
 * new list. markResource then sets a resource's favState against it.
 */
package com.milalix.youxt.stores;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.dao.ResourceLikeDao;
import com.milalix.youxt.dao.models.ResourceLike;
import com.milalix.youxt.download.CustomDaoHelper;
import com.milalix.youxt.utils.CommonUtil;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.ArrayList;
import java.util.List;

public class FavoriteStore extends RxStore {
  public static final String ID = "FavoriteStore";
  private static volatile FavoriteStore instance;
  /**
   * Each reload replaces this with a new list, so a reference taken earlier from
   * getmFavResourcesList does not see later changes.
   */
  private List<ResourceData> mFavResourcesList;

  private FavoriteStore(Dispatcher dispatcher){
    super(dispatcher);
    updateFavResourcesList();
  }

  public static FavoriteStore instance(){
    try {
      if (instance == null) {
        synchronized(FavoriteStore.class) {
          if (instance == null) {
            instance = new FavoriteStore(EducationApplication.getRxFlux().getDispatcher());
          }
        }
      }
    } catch (Exception e) {	e.printStackTrace();}
    return instance;
  }

  public List<ResourceData> getmFavResourcesList() {
    return mFavResourcesList;
  }

  @Override public void onRxAction(RxAction action) {
    switch (action.getType()){
      case "ACTION_ADD_FAV":
      case "ACTION_DELETE_FAV":
        updateFavResourcesList();
        postChange(new RxStoreChange(ID,action));
        break;
    }
  }

  public void updateFavResourcesList() {
    mFavResourcesList = new ArrayList<>();
    List<ResourceLike> list = CustomDaoHelper.getImpl().getmFavResourceDao().queryBuilder().where(
            ResourceLikeDao.Properties.Owner.eq(CommonUtil.getUserID())).list();
    if (list != null) {
      // Builds a reversed copy of the query rows, converting each one with
      // ResourceData.fromResourceLike.
      for (int i = list.size() - 1; i > -1; i--) {
        mFavResourcesList.add(ResourceData.fromResourceLike(list.get(i)));
      }
    }
  }

  /**
   * Matches on resourceID with equals. The first match sets FAV and returns; no match, including
   * an empty list, sets NOTFAV.
   */
  public void markResource(ResourceData detail) {
    for (ResourceData resourceData : mFavResourcesList) {
      if (resourceData.resourceID.equals(detail.resourceID)) {
        detail.favState = ResourceData.FavState.FAV;
        return;
      }
    }
    detail.favState = ResourceData.FavState.NOTFAV;
  }
}
