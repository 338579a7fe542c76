/*
 * Posts favourite changes as RxFlux actions: fav toggles one resource's stored like entry, and
 * unFav removes a list of them. Each writes through the fav DAO first, then posts the affected
 * ResourceLike data under the "ResourceLike" key. One instance is created lazily and shared by
 * both.
 */
package com.milalix.youxt.actions;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.dao.models.ResourceLike;
import com.milalix.youxt.download.CustomDaoHelper;
import com.milalix.youxt.stores.DownloadStore;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxActionCreator;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class FavActionCreator extends RxActionCreator {
    private static volatile FavActionCreator instance;
    public static final String ACTION_ADD_FAV = "ACTION_ADD_FAV";
    public static final String ACTION_DELETE_FAV = "ACTION_DELETE_FAV";

    private FavActionCreator(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        super(dispatcher, subscriptionManager);
    }

    /**
     * The method is already synchronized on this class, and the inner block additionally locks
     * DownloadStore.class. A failure to reach RxFlux prints the trace and returns null.
     */
    public static synchronized FavActionCreator instance() {
        try {
            if (instance == null) {
                synchronized (DownloadStore.class) {
                    if (instance == null) {
                        instance = new FavActionCreator(EducationApplication.getRxFlux().getDispatcher(), EducationApplication.getRxFlux().getSubscriptionManager());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public void fav(final ResourceData resourceData) {
        final RxAction action = newRxAction(ACTION_ADD_FAV);
        // The request is attached before the duplicate check, as in DownloadActionCreator.addTask.
        action.getData().put("ResourceData", resourceData);

        if (!hasRxAction(action)) {
            // favVoid runs eagerly on the calling thread because Observable.just receives its
            // result, so the database change happens before subscribe.
            addRxAction(action, Observable
                    .just(favVoid(resourceData))
                    .subscribe(new Action1<ResourceLike>() {
                        @Override
                        public void call(ResourceLike playHistory) {
                            action.getData().put("ResourceLike", playHistory);
                            postRxAction(action);
                        }
                    }));
        }
    }

    /**
     * Toggles by the incoming state: an item marked FAV is deleted, and any other state is
     * inserted or replaced, so a repeated add overwrites rather than duplicates. The item's
     * favState is left unchanged, and the action type is ACTION_ADD_FAV in both cases.
     */
    private ResourceLike favVoid(ResourceData task) {
        ResourceLike resourceLike = ResourceData.toResourceLike(task);
        if (task.favState == ResourceData.FavState.FAV) {
            CustomDaoHelper.getImpl().getmFavResourceDao().delete(resourceLike);
        } else {
            CustomDaoHelper.getImpl().getmFavResourceDao().insertOrReplace(resourceLike);
        }
        return resourceLike;
    }

    public void unFav(final List<ResourceLike> tasks) {
        final RxAction action = newRxAction(ACTION_DELETE_FAV);

        if (!hasRxAction(action)) {
            addRxAction(action, Observable
                    .just(unFavVoid(tasks))
                    .subscribe(new Action1<List<ResourceLike>>() {
                        @Override
                        public void call(List<ResourceLike> downloadTasks) {
                            action.getData().put("ResourceLike", downloadTasks);
                            postRxAction(action);
                        }
                    }));
        }
    }

    /**
     * Deletes each entry in turn; an entry whose delete throws is left out of the returned list
     * while the rest continue.
     */
    private List<ResourceLike> unFavVoid(List<ResourceLike> tasks) {
        List<ResourceLike> unfav = new ArrayList<>();
        for (ResourceLike task : tasks) {
            try {
                CustomDaoHelper.getImpl().getmFavResourceDao().delete(task);
                unfav.add(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return unfav;
    }
}
