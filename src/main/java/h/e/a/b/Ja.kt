package h.e.a.b

import com.bumptech.glide.request.RequestOptions

/**
 * The Glide options of the splash background: it fills the screen.
 */
object Ja {
    fun b(): RequestOptions = RequestOptions.centerCropTransform()
}
