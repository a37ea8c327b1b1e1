/*
 * Binds an article row. It sets the title and fills up to three image slots from small_imgs in
 * order, first clearing all three so a recycled row keeps no images from its previous item.
 */
package cn.briletia.gumpert.main.ui.circle.news.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.module.common.util.ext.image.loadImage
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CircleArticleWrapper

class NewsViewHolder(itemView: View) : BaseNewsViewHolder(itemView) {
    /**
     * Passing resource id 0 removes the current drawable.
     */
    private fun clearImages() {
        itemView.findViewById<ImageView>(R.id.iv_image_1).setImageResource(0)
        itemView.findViewById<ImageView>(R.id.iv_image_2).setImageResource(0)
        itemView.findViewById<ImageView>(R.id.iv_image_3).setImageResource(0)
    }

    override fun bind(data: CircleArticleWrapper, position: Int) {
        // A wrapper without an article leaves the row as it was.
        val article = data.article ?: return

        itemView.findViewById<TextView>(R.id.tv_title).text = article.title
        clearImages()
        // For example, two paths fill slots 1 and 2 and slot 3 stays empty. Any paths after the
        // third are ignored.
        article.small_imgs.forEachIndexed { index, imagePath ->
            when (index) {
                0 -> {
                    itemView.findViewById<ImageView>(R.id.iv_image_1).loadImage(imagePath)
                }
                1 -> {
                    itemView.findViewById<ImageView>(R.id.iv_image_2).loadImage(imagePath)
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.iv_image_3).loadImage(imagePath)
                }
            }
        }
    }
}
