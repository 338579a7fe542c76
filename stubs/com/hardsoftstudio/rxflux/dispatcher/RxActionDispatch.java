// Stand-in for rxflux's com.hardsoftstudio.rxflux.dispatcher.RxActionDispatch (library not served), written from
// its callers: a receiver of actions.
package com.hardsoftstudio.rxflux.dispatcher;

import com.hardsoftstudio.rxflux.action.RxAction;

public interface RxActionDispatch {
    void onRxAction(RxAction action);
}
