// Stand-in for Cockroach's com.wanjian.cockroach.Cockroach installer (not served): keeps the main
// loop alive after a main-thread exception and hands every exception to the ExceptionHandler.
package com.wanjian.cockroach;

import android.os.Looper;

public final class Cockroach {
    private static ExceptionHandler handler;

    private Cockroach() {
    }

    public static synchronized void install(ExceptionHandler exceptionHandler) {
        handler = exceptionHandler;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (thread == Looper.getMainLooper().getThread()) {
                // The main loop has ended with e: start it again in safe mode.
                enterSafeMode(e);
            } else {
                handler.onUncaughtExceptionHappened(thread, e);
            }
        });
    }

    private static void enterSafeMode(Throwable first) {
        handler.onEnterSafeMode();
        Throwable e = first;
        while (true) {
            report(e);
            try {
                Looper.loop();
                return;
            } catch (Throwable next) {
                e = next;
            }
        }
    }

    private static void report(Throwable e) {
        if (isActivityLifecycle(e)) {
            handler.onMayBeBlackScreen(e);
        } else {
            handler.onBandageExceptionHappened(e);
        }
    }

    // A throw while an activity starts, resumes or stops may leave its window black.
    private static boolean isActivityLifecycle(Throwable e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().equals("android.app.ActivityThread") && frame.getMethodName().endsWith("Activity")) {
                return true;
            }
        }
        return false;
    }
}
