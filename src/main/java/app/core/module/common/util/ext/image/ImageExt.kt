package app.core.module.common.util.ext.image

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/** Loads [url] into the view; a resource id of 0 means no placeholder or error image. */
fun ImageView.loadImage(url: String?, @DrawableRes placeHolder: Int = 0, @DrawableRes error: Int = 0) {
    Glide.with(this).load(url).placeholder(placeHolder).error(error).into(this)
}

fun ImageView.loadUrl(url: String?, @DrawableRes placeHolder: Int = 0, @DrawableRes error: Int = 0) =
    loadImage(url, placeHolder, error)

fun ImageView.load(url: String?) = loadImage(url)

fun loadImage(view: ImageView, @DrawableRes resId: Int, options: RequestOptions) {
    Glide.with(view).load(resId).apply(options).into(view)
}
