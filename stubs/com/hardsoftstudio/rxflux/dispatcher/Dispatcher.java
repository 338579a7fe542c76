// Stand-in for rxflux's com.hardsoftstudio.rxflux.dispatcher.Dispatcher (library not served), written from its
// callers: hands actions to the registered stores (one store per store class), in order, on the posting thread; an
// action posted while another is being handed out waits until that one is done. Store changes and errors reach the
// subscribed views through the main looper, as long as the view is still subscribed then.
package com.hardsoftstudio.rxflux.dispatcher;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.hardsoftstudio.rxflux.action.RxAction;
import com.hardsoftstudio.rxflux.action.RxError;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.store.RxStoreChange;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Dispatcher {
    private final Map<String, RxStore> stores = new LinkedHashMap<>();
    private final ArrayDeque<RxAction> pending = new ArrayDeque<>();
    private boolean dispatching;
    private final Set<RxViewDispatch> views = Collections.newSetFromMap(new IdentityHashMap<RxViewDispatch, Boolean>());

    public synchronized void subscribeRxStore(RxStore store) {
        String key = store.getClass().getName();
        if (!stores.containsKey(key)) {
            stores.put(key, store);
        }
    }

    public synchronized void unsubscribeRxStore(RxStore store) {
        String key = store.getClass().getName();
        if (stores.get(key) == store) {
            stores.remove(key);
        }
    }

    public synchronized void subscribeRxView(RxViewDispatch view) {
        views.add(view);
    }

    public synchronized void unsubscribeRxView(RxViewDispatch view) {
        views.remove(view);
    }

    /** Fragments subscribed by an activity that is being destroyed get nothing more. */
    public synchronized void unsubscribeRxViewsOf(Activity activity) {
        for (Iterator<RxViewDispatch> it = views.iterator(); it.hasNext(); ) {
            RxViewDispatch view = it.next();
            if (view instanceof Fragment && ((Fragment) view).getActivity() == activity) {
                it.remove();
            }
        }
    }

    /** Views left from an earlier start of the application get nothing more. */
    public synchronized void unsubscribeRxViews() {
        views.clear();
    }

    public void postRxAction(RxAction action) {
        synchronized (this) {
            pending.add(action);
            if (dispatching) {
                return;
            }
            dispatching = true;
        }
        boolean done = false;
        try {
            while (true) {
                RxAction next;
                List<RxStore> targets;
                synchronized (this) {
                    next = pending.poll();
                    if (next == null) {
                        dispatching = false;
                        done = true;
                        return;
                    }
                    targets = new ArrayList<>(stores.values());
                }
                for (RxStore store : targets) {
                    store.onRxAction(next);
                }
            }
        } finally {
            if (!done) {
                synchronized (this) {
                    dispatching = false;
                }
            }
        }
    }

    public void postRxStoreChange(final RxStoreChange change) {
        toViews(change);
    }

    public void postRxError(final RxError error) {
        toViews(error);
    }

    private void toViews(final Object event) {
        List<RxViewDispatch> targets;
        synchronized (this) {
            targets = new ArrayList<>(views);
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (final RxViewDispatch view : targets) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (Dispatcher.this) {
                        if (!views.contains(view)) {
                            return;
                        }
                    }
                    if (event instanceof RxError) {
                        view.onRxError((RxError) event);
                    } else {
                        view.onRxStoreChanged((RxStoreChange) event);
                    }
                }
            });
        }
    }
}
