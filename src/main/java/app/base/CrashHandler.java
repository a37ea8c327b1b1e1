/*
 * Sends exceptions caught by the cockroach ExceptionHandler base class to two crash-reporting
 * SDKs. The thread callback and the bandage callback each log or print first. Each then posts its
 * report onto the main looper, so the SDK calls run on the main thread whichever thread failed. A
 * suspected black screen is not reported to the SDKs; it is logged and passed to
 * BlackScreenHandler with true.
 */
package app.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.umcrash.UMCrash;
import com.wanjian.cockroach.ExceptionHandler;

import kotlin.jvm.internal.Intrinsics;

import lib.crash.core.recovery.BlackScreenHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 捕获主线程和子线程的异常
 */

public final class CrashHandler extends ExceptionHandler {
    @Override
    public void onUncaughtExceptionHappened(@NotNull Thread thread, @NotNull Throwable throwable) {
        Intrinsics.checkNotNullParameter(thread, "thread");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
        Log.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", throwable);
        // A new Handler bound to the main looper is made on each call. The lambda captures
        // throwable, so the report runs later on the main thread, after this callback has
        // returned.
        new Handler(Looper.getMainLooper()).post(() -> reportThreadCrash(throwable));
    }

    @Override
    public void onBandageExceptionHappened(@Nullable Throwable e) {

        // On this path e may be null. reportMainCrash guards only the stack-trace print against
        // null and hands e to both SDK calls as it is.
        new Handler(Looper.getMainLooper()).post(() -> reportMainCrash(e));
    }

    @Override
    public void onEnterSafeMode() {
        // no-op
    }

    @Override
    public void onMayBeBlackScreen(@NotNull Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
        e.printStackTrace();

        // This callback gets no Thread argument, so the main looper's thread is looked up here
        // only to name a thread in the log line.
        Thread thread = Looper.getMainLooper().getThread();
        Intrinsics.checkNotNullExpressionValue(thread, "getMainLooper().thread");

        Log.e("AndroidRuntime", "--->onUncaughtExceptionHappened:" + thread + "<---", e);
        BlackScreenHandler.handle(true);
    }

    public final void handleUncaughtCrash(@NotNull Thread thread, @NotNull Throwable throwable) {
        Intrinsics.checkNotNullParameter(thread, "thread");
        Intrinsics.checkNotNullParameter(throwable, "throwable");
    }

    public static final void reportMainCrash(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
        UMCrash.generateCustomLog(e, "MainCrdException");
        CrashReport.postCatchedException(e);
    }

    public static final void reportThreadCrash(final Throwable throwable) {
        throwable.printStackTrace();
        // The tag ThreadCrashedException here and MainCrdException in reportMainCrash are what
        // tell the two report paths apart in the custom log.
        UMCrash.generateCustomLog(throwable, "ThreadCrashedException");
        CrashReport.postCatchedException(throwable);
    }
}
