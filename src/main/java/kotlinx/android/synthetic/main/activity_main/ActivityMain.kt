/*
 * Extension properties for the main screen: the pager, the tab bar, and an error container with
 * its retry text. Each is found by findViewById on every access rather than stored.
 */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.briletia.gumpert.main.R
import com.google.android.material.tabs.TabLayout

val Activity.view_pager: ViewPager2 get() = findViewById(R.id.view_pager)
val Activity.tab_layout: TabLayout get() = findViewById(R.id.tab_layout)
val Activity.error_container: View get() = findViewById(R.id.error_container)
val Activity.tv_retry: TextView get() = findViewById(R.id.tv_retry)
