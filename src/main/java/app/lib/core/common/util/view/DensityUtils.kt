/*
 * Int-based wrappers over DimenUtils, plus View.dp, which uses the view's own context: 8 dp at
 * density 3 gives 24 px.
 */
package app.lib.core.common.util.view

import android.content.Context
import android.view.View
import app.client.core.common.util.DimenUtils

object DensityUtils {

    fun getScreenWidth(context: Context): Int = DimenUtils.getDeviceWidth(context)

    fun dp2px(context: Context, dp: Int): Int = DimenUtils.dp2px(context, dp.toFloat())
}

fun View.dp(value: Int): Int = DensityUtils.dp2px(context, value)
