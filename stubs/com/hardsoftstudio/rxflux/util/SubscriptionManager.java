// Stand-in for rxflux's com.hardsoftstudio.rxflux.util.SubscriptionManager (library not served), written from its
// callers: the running request (Subscription) of each action type.
package com.hardsoftstudio.rxflux.util;

import com.hardsoftstudio.rxflux.action.RxAction;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

public class SubscriptionManager {
    private final Map<String, Entry> running = new HashMap<>();

    private static class Entry {
        final RxAction action;
        final Subscription subscription;

        Entry(RxAction action, Subscription subscription) {
            this.action = action;
            this.subscription = subscription;
        }
    }

    /** Keeps the subscription for the action's type; a previous one of that type still running is stopped. */
    public synchronized void add(RxAction action, Subscription subscription) {
        Entry old = running.put(action.getType(), new Entry(action, subscription));
        if (old != null && old.subscription != subscription && !old.subscription.isUnsubscribed()) {
            old.subscription.unsubscribe();
        }
    }

    /** True while a request of the action's type is running. */
    public synchronized boolean contains(RxAction action) {
        Entry entry = running.get(action.getType());
        return entry != null && !entry.subscription.isUnsubscribed();
    }

    /** The request of this action has answered: it no longer blocks a new one of its type. */
    public synchronized void done(RxAction action) {
        Entry entry = running.get(action.getType());
        if (entry != null && entry.action == action) {
            running.remove(action.getType());
        }
    }
}
