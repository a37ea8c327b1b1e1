/*
 * Fragment accessors for the news page: a banner pager, several text views, and a refresh layout
 * with a list and an empty view. Each is fetched through requireView() on every read.
 */
package kotlinx.android.synthetic.main.fragment_news

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.CommonService
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhpan.bannerview.BannerViewPager

/**
 * The CommonService type argument is not checked at runtime because generics are erased, so the
 * pager must really hold that item type.
 */
val Fragment.banner_view_pager: BannerViewPager<CommonService> get() = requireView().findViewById(R.id.banner_view_pager)
val Fragment.tv_temp: TextView get() = requireView().findViewById(R.id.tv_temp)
val Fragment.tv_card_desc: TextView get() = requireView().findViewById(R.id.tv_card_desc)
val Fragment.tv_temp_dif: TextView get() = requireView().findViewById(R.id.tv_temp_dif)
val Fragment.tv_hot_text: TextView get() = requireView().findViewById(R.id.tv_hot_text)
val Fragment.tv_greetings: TextView get() = requireView().findViewById(R.id.tv_greetings)
val Fragment.refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
val Fragment.empty_view: View get() = requireView().findViewById(R.id.empty_view)
val Fragment.recycler_view: RecyclerView get() = requireView().findViewById(R.id.recycler_view)
