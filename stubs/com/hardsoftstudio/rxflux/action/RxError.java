// Stand-in for rxflux's com.hardsoftstudio.rxflux.action.RxError (library not served), written from its callers:
// the failure of an action. Its type is the failed action's type (HomeFragment switches on it), getAction() is the
// failed action (LoginActivity) and getThrowable() the cause. Errors go to views only (Dispatcher).
package com.hardsoftstudio.rxflux.action;

public class RxError extends RxAction {
    private final RxAction action;
    private final Throwable throwable;

    public RxError(RxAction action, Throwable throwable) {
        super(action.getType());
        this.action = action;
        this.throwable = throwable;
    }

    public RxAction getAction() {
        return action;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
