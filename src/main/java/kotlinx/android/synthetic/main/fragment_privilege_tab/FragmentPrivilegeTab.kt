/*
 * Fragment accessors for the privilege tab: a refresh layout and three RecyclerViews. Each is
 * found anew through requireView() at every access, which throws while the fragment has no view.
 */
package kotlinx.android.synthetic.main.fragment_privilege_tab

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.main.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

val Fragment.refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
val Fragment.rv_privilege_tab_services: RecyclerView get() = requireView().findViewById(R.id.rv_privilege_tab_services)
val Fragment.nav_recycler_view: RecyclerView get() = requireView().findViewById(R.id.nav_recycler_view)
val Fragment.group_recycler_view: RecyclerView get() = requireView().findViewById(R.id.group_recycler_view)
