/*
 * Holds the play queue handed over by ACTION_START_PLAY, so a player screen can read it from list
 * after the change is posted. Each such action replaces the list reference, and list stays null
 * until the first one arrives.
 */
package com.milalix.youxt.stores;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourceData;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.List;

public class PlayStore extends RxStore {
  public static final String ID = "PlayStore";
  private static volatile PlayStore instance;
  public List<ResourceData> list;

  private PlayStore(Dispatcher dispatcher){
    super(dispatcher);
  }

  public static PlayStore instance(){
    try {
      if (instance == null) {
        synchronized(PlayStore.class) {
          if (instance == null) {
            instance = new PlayStore(EducationApplication.getRxFlux().getDispatcher());
          }
        }
      }
    } catch (Exception e) {	e.printStackTrace();}
    return instance;
  }

  @Override public void onRxAction(RxAction action) {
    switch (action.getType()){
      case "ACTION_START_PLAY":
        list = (List<ResourceData>) action.get("KEY_PLAY_LIST");
        postChange(new RxStoreChange(ID,action));
        break;
    }
  }
}
