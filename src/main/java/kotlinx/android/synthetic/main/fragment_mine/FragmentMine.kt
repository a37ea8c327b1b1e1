/*
 * Fragment extension properties for the Mine page. They cover the profile header, the login entry,
 * the card text, the wallet, order, message and settings rows, two banner images, a banner pager,
 * and the recommended-goods bar and list. Each one calls requireView().findViewById at every read,
 * so it works only while the fragment holds a view and throws IllegalStateException otherwise.
 */
package kotlinx.android.synthetic.main.fragment_mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.main.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhpan.bannerview.BannerViewPager

val Fragment.refresh_layout: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
val Fragment.iv_head_image: ImageView get() = requireView().findViewById(R.id.iv_head_image)
val Fragment.tv_nickname: TextView get() = requireView().findViewById(R.id.tv_nickname)
val Fragment.tv_phone_num: TextView get() = requireView().findViewById(R.id.tv_phone_num)
val Fragment.iv_bind_weixin: ImageView get() = requireView().findViewById(R.id.iv_bind_weixin)
val Fragment.tv_login: TextView get() = requireView().findViewById(R.id.tv_login)
val Fragment.tv_card_desc: TextView get() = requireView().findViewById(R.id.tv_card_desc)
val Fragment.wallet_container: View get() = requireView().findViewById(R.id.wallet_container)
val Fragment.order_container: View get() = requireView().findViewById(R.id.order_container)
val Fragment.message_container: View get() = requireView().findViewById(R.id.message_container)
val Fragment.tv_message_count: TextView get() = requireView().findViewById(R.id.tv_message_count)
val Fragment.settings_container: View get() = requireView().findViewById(R.id.settings_container)
val Fragment.iv_banner_1: ImageView get() = requireView().findViewById(R.id.iv_banner_1)
val Fragment.iv_banner_2: ImageView get() = requireView().findViewById(R.id.iv_banner_2)
/**
 * The pager's item type is a star projection, so callers must cast before setting typed data. The
 * news page's accessor of the same name declares CommonService instead.
 */
val Fragment.banner_view_pager: BannerViewPager<*> get() = requireView().findViewById(R.id.banner_view_pager)
val Fragment.goods_recommend_bar: View get() = requireView().findViewById(R.id.goods_recommend_bar)
val Fragment.showcase_recycler_view: RecyclerView get() = requireView().findViewById(R.id.showcase_recycler_view)
