/*
 * Builds and shows text with inline images. create places one ImageSpan per url between a prefix
 * and the text, and each span holds a placeholder drawable carrying its url. setRichText sets the
 * text and starts a Glide load for each placeholder, sending the result to a RichTextImageTarget
 * built for this view and that holder.
 */
package cn.briletia.gumpert.main.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.ui.RichTextImageTarget
import com.bumptech.glide.Glide

/**
 * A text with inline images: the images are loaded with Glide and scaled to imageSize in height.
 */
class RichText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    @JvmField
    var imageSize: Float = textSize

    fun setRichText(richText: CharSequence) {
        text = richText
        if (richText is Spanned) {
            // ImageSpans whose drawable is not a RichTextDrawableHolder are left as they are.
            richText.getSpans(0, richText.length, ImageSpan::class.java)
                .mapNotNull { it.drawable as? RichTextImageLoader.RichTextDrawableHolder }
                .forEach { RichTextImageLoader.load(this, it) }
        }
    }

    companion object {
        /**
         * prefix, then one image per non-empty url, then text.
         */
        @JvmStatic
        fun create(prefix: String, images: List<String>, text: String): CharSequence {
            val builder = SpannableStringBuilder(prefix)
            images.filter { it.isNotEmpty() }.forEach {
                val start = builder.length
                // Each image span covers one U+FFFC character. For example, prefix "A", urls
                // ["u1", "", "u2"] and text "B" give four characters, with spans on 1..2 and 2..3.
                // The exclusive flags keep text appended later outside the spans.
                builder.append('\uFFFC')
                builder.setSpan(
                    ImageSpan(RichTextImageLoader.RichTextDrawableHolder(it)),
                    start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return builder.append(text)
        }
    }

    object RichTextImageLoader {

        fun load(text: RichText, holder: RichTextDrawableHolder) {
            Glide.with(text).asBitmap().load(holder.url).into(RichTextImageTarget(text, holder))
        }

        /**
         * Draws nothing and takes no room until its bitmap has been loaded.
         */
        class RichTextDrawableHolder(val url: String) : Drawable() {
            var bitmap: Bitmap? = null

            override fun draw(canvas: Canvas) {
                // The bitmap is drawn at its own size from the bounds' top-left corner, without
                // being scaled to the bounds.
                bitmap?.let { canvas.drawBitmap(it, bounds.left.toFloat(), bounds.top.toFloat(), null) }
            }

            /**
             * Alpha and colour filters are ignored.
             */
            override fun setAlpha(alpha: Int) {}

            override fun setColorFilter(colorFilter: ColorFilter?) {}

            override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
        }
    }
}
