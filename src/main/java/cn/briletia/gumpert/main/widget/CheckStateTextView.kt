/*
 * Makes a text view Checkable so that its checked flag picks one of two text colors and two pixel
 * text sizes. Init reads the four values once from the CheckStateTextView styleable, each falling
 * back to the view's own current color or size, and updateState applies the matching pair whenever
 * setChecked, toggle or setSelected changes the flag.
 */
package cn.briletia.gumpert.main.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatTextView

import cn.briletia.gumpert.main.R

class CheckStateTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), Checkable {

    /**
     * Changing any of these four fields does not restyle the view; new values appear only on the
     * next setChecked, toggle or setSelected.
     */
    var checkedColor: Int = 0

    var uncheckedColor: Int = 0

    var checkedTextSize: Int = 0

    var uncheckedTextSize: Int = 0

    /**
     * Starts false, but init never calls updateState, so the XML color and size stay until the
     * first state change.
     */
    private var checked = false

    init {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.CheckStateTextView,
            defStyleAttr,
            0
        )
        checkedColor = array.getColor(
            R.styleable.CheckStateTextView_stateColorChecked,
            textColors.defaultColor
        )
        uncheckedColor = array.getColor(
            R.styleable.CheckStateTextView_stateColorUnchecked,
            textColors.defaultColor
        )
        checkedTextSize = array.getDimensionPixelSize(
            R.styleable.CheckStateTextView_stateTextSizeChecked,
            textSize.toInt()
        )
        uncheckedTextSize = array.getDimensionPixelSize(
            R.styleable.CheckStateTextView_stateTextSizeUnchecked,
            textSize.toInt()
        )
        array.recycle()
    }

    private fun updateState() {
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            if (checked) checkedTextSize.toFloat() else uncheckedTextSize.toFloat()
        )
        setTextColor(if (checked) checkedColor else uncheckedColor)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        updateState()
    }

    /**
     * Selection is routed into setChecked, so selecting restyles the text exactly like checking.
     */
    override fun setSelected(selected: Boolean) {
        isChecked = selected
    }

    override fun toggle() {
        this.checked = !checked
        updateState()
    }
}
