package cn.briletia.gumpert.advertisment.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ad image that records where the last touch went down and up, for the ad's click report.
 */
open class CoordinateImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    var downPoint = Point()
        private set
    var upPoint = Point()
        private set

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> downPoint = Point(event.x.toInt(), event.y.toInt())
            MotionEvent.ACTION_UP -> upPoint = Point(event.x.toInt(), event.y.toInt())
        }
        return super.onTouchEvent(event)
    }
}
