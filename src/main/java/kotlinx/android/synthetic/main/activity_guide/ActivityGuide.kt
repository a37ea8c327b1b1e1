/*
 * Gives the guide screen's ViewPager2, looked up by id at each read.
 */
package kotlinx.android.synthetic.main.activity_guide

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import cn.briletia.gumpert.main.R

val Activity.view_pager: ViewPager2 get() = findViewById(R.id.view_pager)
