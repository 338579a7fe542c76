/*
 * Records and removes the user's play history in the local database and posts each change as a
 * Flux action. addPlayHistory looks up an entry by owner and resource id, reuses it or builds one
 * from the ResourceData, stamps it with the current time and saves it. deletePlayHistory deletes
 * the given entries one by one and reports the ones that succeeded. The database work runs
 * synchronously on the caller's thread, because it happens while building Observable.just's
 * argument. Callers get the one shared instance from instance().
 */
package com.milalix.youxt.actions;

import com.milalix.youxt.EducationApplication;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.dao.PlayHistoryDao;
import com.milalix.youxt.dao.models.PlayHistory;
import com.milalix.youxt.download.CustomDaoHelper;
import com.milalix.youxt.stores.DownloadStore;
import com.milalix.youxt.stores.MainStore;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxActionCreator;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 添加观看历史
 */
public class PlayHistoryActionCreator extends RxActionCreator {

    /**
     * Carries the passed ResourceData under "ResourceData" and the saved entry under
     * "PlayHistory".
     */
    public static final String ACTION_ADD_PLAY_HISTORY = "ACTION_ADD_PLAY_HISTORY";
    /**
     * Carries the list of entries that were actually deleted, under "PlayHistory".
     */
    public static final String ACTION_DELETE_PLAY_HISTORY = "ACTION_DELETE_PLAY_HISTORY";

    private static volatile PlayHistoryActionCreator instance = null;

    private PlayHistoryActionCreator(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        super(dispatcher, subscriptionManager);
    }

    /**
     * Creates the instance on the first call. An exception during creation is printed and
     * swallowed, and in that case null is returned.
     */
    public static synchronized PlayHistoryActionCreator instance() {
        try {
            if (instance == null) {
                synchronized (DownloadStore.class) {
                    if (instance == null) {
                        instance = new PlayHistoryActionCreator(EducationApplication.getRxFlux().getDispatcher(),
                                EducationApplication.getRxFlux().getSubscriptionManager());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public void addPlayHistory(final ResourceData resourceData) {

        final RxAction action = newRxAction(ACTION_ADD_PLAY_HISTORY);
        action.getData().put("ResourceData", resourceData);
        if (!hasRxAction(action)) {
            // addPlayHistoryVoid runs here, at once and on the current thread; the observable only
            // emits its result.
            addRxAction(action, Observable.just(addPlayHistoryVoid(resourceData))
                    .subscribe(new Action1<PlayHistory>() {
                        @Override
                        public void call(PlayHistory playHistory) {
                            action.getData().put("PlayHistory", playHistory);
                            postRxAction(action);
                        }
                    }));
        }
    }

    private PlayHistory addPlayHistoryVoid(ResourceData resourceData){
        // Entries are keyed by owner, with "0" for a logged-out user, so each account keeps its
        // own history.
        String uid = MainStore.instance().user != null ? MainStore.instance().user.userId : "0";
        long currentTime = System.currentTimeMillis();

        PlayHistory playHistory = null;
        // One entry per owner and resource is expected; if several match, the first one is reused.
        List<PlayHistory> lPlayHistories = CustomDaoHelper.getImpl().getmPlayHistoryDao().queryBuilder().where(PlayHistoryDao.Properties.Owner.eq(uid), PlayHistoryDao.Properties.ResourceId.eq(resourceData.resourceID)).list();
        if (lPlayHistories != null && lPlayHistories.size() > 0) {
            playHistory = lPlayHistories.get(0);
        }

        // Only a new entry copies the resource's name, thumbnail, url, size and type. An existing
        // entry keeps its stored values and only its play date changes.
        if (playHistory == null) {
             playHistory = new PlayHistory();
            playHistory.setResourceId(resourceData.resourceID);
            playHistory.setName(resourceData.resourceName);
            playHistory.setThumb(resourceData.imgPath);
            playHistory.setUrl(resourceData.playAddress);
            playHistory.setSize(resourceData.resourceSize);
            playHistory.setType(resourceData.type);
            playHistory.setOwner(uid);
        }
        playHistory.setPlayDate(currentTime);
        // insertOrReplace updates the reused row in place or inserts the new one, so playing a
        // resource again moves it to the current time instead of adding a duplicate.
        CustomDaoHelper.getImpl().getmPlayHistoryDao().insertOrReplace(playHistory);
        return playHistory;
    }

    /**
     * 删除播放记录.
     *
     * @param playHistories 要删除的播放记录
     */
    public void deletePlayHistory(final List<PlayHistory> playHistories) {
        final RxAction action = newRxAction(ACTION_DELETE_PLAY_HISTORY);

        if (!hasRxAction(action)) {
            // The deletion has already finished when just is built; the subscriber only posts the
            // result.
            addRxAction(action, Observable.just(deletePlayHistoryVoid(playHistories))
                    .subscribe(new Action1<List<PlayHistory>>() {
            @Override
            public void call(List<PlayHistory> downloadTasks) {
                action.getData().put("PlayHistory", downloadTasks);
                postRxAction(action);
            }
        }));
        }
    }

    private List<PlayHistory> deletePlayHistoryVoid(List<PlayHistory> playHistories){

        List<PlayHistory> deleteTasks = new ArrayList<>();
        // A failure on one entry is printed and skipped, so the rest are still deleted. Only
        // entries whose delete returned normally go into the result, and an empty input still
        // posts the action with an empty list.
        for (PlayHistory ph : playHistories) {
            try {
                CustomDaoHelper.getImpl().getmPlayHistoryDao().delete(ph);

                deleteTasks.add(ph);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return deleteTasks;
    }

}
