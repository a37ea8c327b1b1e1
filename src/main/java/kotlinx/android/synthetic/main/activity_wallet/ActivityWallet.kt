/*
 * Extension properties for the wallet screen. They cover the back button and title, the balance
 * and receipt texts, the withdrawal button, two tabs, and a refresh layout with one RecyclerView
 * per tab plus an empty view. Every property calls findViewById again on each access.
 */
package kotlinx.android.synthetic.main.activity_wallet

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.main.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_balance: TextView get() = findViewById(R.id.tv_balance)
val Activity.tv_immediately_receipt: TextView get() = findViewById(R.id.tv_immediately_receipt)
val Activity.tv_already_receipt: TextView get() = findViewById(R.id.tv_already_receipt)
val Activity.tv_remind: TextView get() = findViewById(R.id.tv_remind)
val Activity.btn_withdrawal: TextView get() = findViewById(R.id.btn_withdrawal)
/**
 * Each tab comes as three ids: the tab area, its label and its indicator image. The receipt and
 * withdrawal sets mirror each other.
 */
val Activity.tab_receipt: View get() = findViewById(R.id.tab_receipt)
val Activity.tv_tab_receipt: TextView get() = findViewById(R.id.tv_tab_receipt)
val Activity.iv_indicator_receipt: ImageView get() = findViewById(R.id.iv_indicator_receipt)
val Activity.tab_withdrawal: View get() = findViewById(R.id.tab_withdrawal)
val Activity.tv_tab_withdrawal: TextView get() = findViewById(R.id.tv_tab_withdrawal)
val Activity.iv_indicator_withdrawal: ImageView get() = findViewById(R.id.iv_indicator_withdrawal)
val Activity.refresh_layout: SmartRefreshLayout get() = findViewById(R.id.refresh_layout)
val Activity.rv_receipt: RecyclerView get() = findViewById(R.id.rv_receipt)
val Activity.rv_withdrawal: RecyclerView get() = findViewById(R.id.rv_withdrawal)
val Activity.empty_view: View get() = findViewById(R.id.empty_view)
