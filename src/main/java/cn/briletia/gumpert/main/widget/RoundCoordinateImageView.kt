/*
 * Clips a CoordinateImageView to a rounded rectangle with 8 dp corners through its outline.
 */
package cn.briletia.gumpert.main.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView

/**
 * A [CoordinateImageView] with rounded corners.
 */
class RoundCoordinateImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CoordinateImageView(context, attrs) {

    init {
        val radius = 8 * resources.displayMetrics.density
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline is taken from the current width and height each time it is asked
                // for. At density 2.75, the radius is 22 px.
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true
    }
}
