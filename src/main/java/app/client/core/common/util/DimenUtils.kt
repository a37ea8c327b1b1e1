/*
 * Reads the screen size, dpi and density from the context's display metrics, and turns dp into
 * pixels.
 */
package app.client.core.common.util

import android.content.Context

object DimenUtils {

    fun getDeviceWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getDeviceHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getDpi(context: Context): Int = context.resources.displayMetrics.densityDpi

    fun getDensity(context: Context): Float = context.resources.displayMetrics.density

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel, so 10 dp at density 2.75 gives
     * 27.5 + 0.5, which truncates to 28.
     */
    fun dp2px(context: Context, dp: Float): Int = (dp * getDensity(context) + 0.5f).toInt()
}
