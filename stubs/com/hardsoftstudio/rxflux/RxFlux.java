// Stand-in for rxflux's com.hardsoftstudio.rxflux.RxFlux (library not served), written from its callers: holds the
// Dispatcher and SubscriptionManager, and wires every RxViewDispatch activity: stores of getRxStoreListToRegister()
// registered on create, the view subscribed on start (then onRxViewRegistered()), unsubscribed on stop (then
// onRxViewUnRegistered()), stores of getRxStoreListToUnRegister() unregistered on destroy.
package com.hardsoftstudio.rxflux;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.hardsoftstudio.rxflux.dispatcher.Dispatcher;
import com.hardsoftstudio.rxflux.dispatcher.RxViewDispatch;
import com.hardsoftstudio.rxflux.store.RxStore;
import com.hardsoftstudio.rxflux.util.SubscriptionManager;

import java.util.List;

public class RxFlux implements Application.ActivityLifecycleCallbacks {
    private static RxFlux instance;
    private final Dispatcher dispatcher = new Dispatcher();
    private final SubscriptionManager subscriptionManager = new SubscriptionManager();

    private RxFlux() {
    }

    /**
     * Makes the single instance on the first call and wires the application's activities. A later call (a new
     * Application in the same process) keeps the instance, whose stores the singletons hold, and drops the views
     * of the earlier one.
     */
    public static synchronized RxFlux init(Application application) {
        if (instance == null) {
            instance = new RxFlux();
        } else {
            instance.dispatcher.unsubscribeRxViews();
        }
        application.registerActivityLifecycleCallbacks(instance);
        return instance;
    }

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    public SubscriptionManager getSubscriptionManager() {
        return subscriptionManager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof RxViewDispatch) {
            List<RxStore> stores = ((RxViewDispatch) activity).getRxStoreListToRegister();
            if (stores != null) {
                for (RxStore store : stores) {
                    store.register();
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity instanceof RxViewDispatch) {
            dispatcher.subscribeRxView((RxViewDispatch) activity);
            ((RxViewDispatch) activity).onRxViewRegistered();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof RxViewDispatch) {
            dispatcher.unsubscribeRxView((RxViewDispatch) activity);
            ((RxViewDispatch) activity).onRxViewUnRegistered();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof RxViewDispatch) {
            List<RxStore> stores = ((RxViewDispatch) activity).getRxStoreListToUnRegister();
            if (stores != null) {
                for (RxStore store : stores) {
                    store.unregister();
                }
            }
        }
        dispatcher.unsubscribeRxViewsOf(activity);
    }
}
