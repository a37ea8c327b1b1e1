/*
 * Extension properties for the splash screen: its background image, the advert area, its
 * CoordinateImageView and the jump_out text. Every read repeats findViewById on the activity.
 */
package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.main.R

val Activity.iv_background: ImageView get() = findViewById(R.id.iv_background)
val Activity.advert: View get() = findViewById(R.id.advert)
val Activity.ad_image: CoordinateImageView get() = findViewById(R.id.ad_image)
val Activity.jump_out: TextView get() = findViewById(R.id.jump_out)
