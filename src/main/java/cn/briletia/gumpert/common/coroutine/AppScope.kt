package cn.briletia.gumpert.common.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Application-wide scope: main thread, and one failed job does not cancel the others.
 */
object AppScope : CoroutineScope by MainScope()
