/*
 * Posts audio play-state actions through the application's RxFlux dispatcher, using one lazily
 * created instance that notifyPlayStateChanged and startPlay share. Neither action carries data,
 * so listeners react to the action type alone.
 */
package com.milalix.youxt.actions;

import com.milalix.youxt.EducationApplication;
import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxActionCreator;
import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

/**
 * Description :音频播放
 */

public class AudioActionCreator extends RxActionCreator {
    private AudioActionCreator(Dispatcher dispatcher, SubscriptionManager subscriptionManager) {
        super(dispatcher, subscriptionManager);
    }

    private static AudioActionCreator instance;

    public static final String ACTION_NOTIFY = "ACTION_NOTIFY";
    public static final String ACTION_START_PLAY = "ACTION_START_PLAY";

    /**
     * Builds the instance on the first call from EducationApplication's RxFlux dispatcher and
     * subscription manager. If that throws, the trace is printed and null is returned, and the
     * next call tries again.
     */
    public static synchronized AudioActionCreator instance() {
        try {
            if (instance == null) {
                synchronized (AudioActionCreator.class) {
                    if (instance == null) {
                        instance = new AudioActionCreator(EducationApplication.getRxFlux().getDispatcher(), EducationApplication.getRxFlux().getSubscriptionManager());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    public void notifyPlayStateChanged(){
        final RxAction action = newRxAction(ACTION_NOTIFY);
        // Posting is skipped while hasRxAction reports an action of this type as already tracked.
        if (!hasRxAction(action)) {
            postRxAction(action);
        }
    }

    public void startPlay(){
        final RxAction action = newRxAction(ACTION_START_PLAY);
        if (!hasRxAction(action)) {
            postRxAction(action);
        }
    }
}
