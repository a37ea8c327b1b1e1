/*
 * A single callback for operations that only report success or failure.
 */
package cn.briletia.gumpert.common.base

interface BaseResultCallback {
    fun onResult(success: Boolean)
}
