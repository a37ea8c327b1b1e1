/*
 * Gives every row of the privilege group list a 36 dp strip above it. In that strip it draws bold
 * 14 dp text returned by the group name provider for the row's adapter position. Until a provider
 * is set, the text is an empty string.
 */
package cn.briletia.gumpert.main.ui.privilege.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.client.core.common.util.DimenUtils
import cn.briletia.gumpert.main.R

/** Leaves a title strip above each group row and draws the group's name in it. */
class PrivilegeGroupTitleDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val titleHeight = DimenUtils.dp2px(context, 36f)
    private val titleLeft = DimenUtils.dp2px(context, 12f).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.text_main)
        textSize = DimenUtils.dp2px(context, 14f).toFloat()
        typeface = Typeface.DEFAULT_BOLD
    }
    private var groupNameProvider: (Int) -> String = { "" }

    fun setGroupNameProvider(provider: (Int) -> String) {
        groupNameProvider = provider
    }

    /**
     * Every row gets the strip, including the first, whatever its position.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = titleHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Rows with no adapter position, such as rows being removed, are skipped.
            if (position == RecyclerView.NO_POSITION) continue
            // The baseline sits (titleHeight - textSize) / 2 above the row's top. At density 3
            // that is (108 - 42) / 2 = 33 px, which roughly centres the text in the 108 px strip.
            val baseline = child.top - (titleHeight - paint.textSize) / 2
            c.drawText(groupNameProvider(position), parent.paddingLeft + titleLeft, baseline, paint)
        }
    }
}
