/*
 * Posts video playback actions straight to the dispatcher, with no network work. There are three:
 * a bare notice that play state changed, a start request carrying a play list and a position, and
 * a VIP play request carrying one resource. Handlers read the payload back through the KEY_
 * constants.
 */
package com.milalix.youxt.actions;

import com.milalix.youxt.bean.ResourceData;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxActionCreator;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

import java.util.List;

public class VideoActionCreator extends RxActionCreator {

    public static final String ACTION_NOTIFY = "ACTION_NOTIFY";

    public static final String ACTION_START_PLAY = "ACTION_START_PLAY";

    public static final String KEY_PLAY_LIST = "KEY_PLAY_LIST";
    public static final String KEY_PLAY_POSITION = "KEY_PLAY_POSITION";
    public static final String ACTION_PLAY_VIDEO = "ACTION_PLAY_VIDEO";
    public static final String ACTION_PLAY_VIP_VIDEO = "ACTION_PLAY_VIP_VIDEO";


    public VideoActionCreator(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        super(dispatcher, subscriptionManager);
    }

    public void notifyPlayStateChanged() {
        RxAction action = newRxAction(ACTION_NOTIFY);
        if (!hasRxAction(action)) {
            postRxAction(action);
        }
    }

    /**
     * Handlers get the list under KEY_PLAY_LIST and the index under KEY_PLAY_POSITION, the index
     * boxed as an Integer.
     */
    public void startPlay(List<ResourceData> playList, int playPosition) {
        RxAction action = newRxAction(ACTION_START_PLAY);
        action.getData().put(KEY_PLAY_LIST, playList);
        action.getData().put(KEY_PLAY_POSITION, playPosition);
        if (!hasRxAction(action)) {
            postRxAction(action);
        }
    }
    /**
     * Despite the key's name, KEY_PLAY_LIST holds a single ResourceData here, so handlers of
     * ACTION_PLAY_VIP_VIDEO must cast it to ResourceData rather than to a List.
     */
    public void playVIP(ResourceData playList) {
        RxAction action = newRxAction(ACTION_PLAY_VIP_VIDEO);
        action.getData().put(KEY_PLAY_LIST, playList);
        if (!hasRxAction(action)) {
            postRxAction(action);
        }
    }

}
