package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.briletia.gumpert.main.R
import com.google.android.material.tabs.TabLayout

val Activity.view_pager: ViewPager2 get() = findViewById(R.id.view_pager)
// Kept from the first lookup, as synthetic views are: the circle tab's pages have a tab_layout too.
val Activity.tab_layout: TabLayout
    get() = (window.decorView.getTag(R.id.tab_layout) ?: findViewById<TabLayout>(R.id.tab_layout)
        .also { window.decorView.setTag(R.id.tab_layout, it) }) as TabLayout
val Activity.error_container: View get() = findViewById(R.id.error_container)
val Activity.tv_retry: TextView get() = findViewById(R.id.tv_retry)
