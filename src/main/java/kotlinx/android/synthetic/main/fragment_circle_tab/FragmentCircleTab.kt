/*
 * Fragment accessors for a tab bar and a pager. Each read goes through requireView(), which throws
 * while the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_circle_tab

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import cn.briletia.gumpert.main.R
import com.google.android.material.tabs.TabLayout

val Fragment.tab_layout: TabLayout get() = requireView().findViewById(R.id.tab_layout)
val Fragment.view_pager: ViewPager2 get() = requireView().findViewById(R.id.view_pager)
