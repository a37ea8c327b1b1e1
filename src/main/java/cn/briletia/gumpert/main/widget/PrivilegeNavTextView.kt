package cn.briletia.gumpert.main.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import cn.briletia.gumpert.main.R

/**
 * A nav row: BOTH is the selected row (white, joined to the content), UP and DOWN are the rows just
 * above and below it (rounded on the side that meets it), NEITHER is any other row.
 */
class PrivilegeNavTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class STATE { BOTH, UP, DOWN, NEITHER }

    fun setState(state: STATE) {
        val r = resources.displayMetrics.density * 8
        val selected = state == STATE.BOTH
        val shape = GradientDrawable().apply {
            setColor(if (selected) Color.WHITE else ContextCompat.getColor(context, R.color.page_bkg))
            cornerRadii = when (state) {
                STATE.UP -> floatArrayOf(0f, 0f, 0f, 0f, r, r, 0f, 0f)
                STATE.DOWN -> floatArrayOf(0f, 0f, r, r, 0f, 0f, 0f, 0f)
                else -> FloatArray(8)
            }
        }
        background = LayerDrawable(arrayOf(ColorDrawable(Color.WHITE), shape))
        setTextColor(ContextCompat.getColor(context, if (selected) R.color.colorPrimary else R.color.text_main))
        typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
