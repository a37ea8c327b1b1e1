/*
 * Declares an empty suspend function that opens a coroutine scope and does nothing.
 */
package cn.briletia.gumpert.main.ui.mine

import kotlinx.coroutines.coroutineScope

suspend fun bindData() = coroutineScope {
}
