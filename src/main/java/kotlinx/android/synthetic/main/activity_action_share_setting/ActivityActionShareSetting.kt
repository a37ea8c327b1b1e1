/*
 * Extension properties that find the share-setting screen's views by id on the activity. Nothing
 * is cached: every read runs findViewById again, so the values are found only after the layout
 * holding these ids has been set.
 */
package kotlinx.android.synthetic.main.activity_action_share_setting

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import cn.briletia.gumpert.main.R

val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_open_button: TextView get() = findViewById(R.id.tv_open_button)
val Activity.tv_close_button: TextView get() = findViewById(R.id.tv_close_button)
val Activity.cb_aggrement: CheckBox get() = findViewById(R.id.cb_aggrement)
val Activity.ll_open_container: View get() = findViewById(R.id.ll_open_container)
val Activity.ll_close_container: View get() = findViewById(R.id.ll_close_container)
