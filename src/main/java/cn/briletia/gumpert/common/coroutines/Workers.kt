package cn.briletia.gumpert.common.coroutines

import android.os.Looper

import cn.briletia.gumpert.common.coroutine.AppScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Runs directly when already off the main thread, otherwise hands off to the default dispatcher.
fun runBackground(runnable :Runnable) {
    val looper:Looper?=Looper.myLooper()
    // Threads without a looper give null and also run inline.
    if (looper!=Looper.getMainLooper()) {
        runnable.run()
    } else {
        AppScope.launch(Dispatchers.Default) {runnable.run() }
    }
}

/**
 * Always dispatches, even when already off the main thread.
 */
fun runIO(runnable :Runnable) {
    AppScope.launch(Dispatchers.IO) {runnable.run() }
}

// Uses the scope's own context.
fun runOnMainThread(runnable :Runnable) {
    AppScope.launch{runnable.run()}
}
