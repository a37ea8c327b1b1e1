// Stand-in for Cockroach's com.wanjian.cockroach.ExceptionHandler (not served): what the crash guard
// reports to.
package com.wanjian.cockroach;

public abstract class ExceptionHandler {
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    protected abstract void onBandageExceptionHappened(Throwable throwable);

    protected abstract void onEnterSafeMode();

    protected void onMayBeBlackScreen(Throwable e) {
    }
}
