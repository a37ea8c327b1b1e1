/*
 * Gives callers an object method for loading an image without importing the ImageView extension.
 * Its defaults match the extension's.
 */
package app.lib.core.common.util.view.image

import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.core.module.common.util.ext.image.loadImage

object ImageLoader {

    fun load(view: ImageView, url: String?, @DrawableRes placeHolder: Int = 0, @DrawableRes error: Int = 0) =
        view.loadImage(url, placeHolder, error)
}
