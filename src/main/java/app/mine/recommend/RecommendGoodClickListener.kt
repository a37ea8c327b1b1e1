/*
 * Routes item taps from a recycler adapter to MineFragment.onRecommendGoodClick, passing the host
 * activity and the tapped index.
 */
package app.mine.recommend

import androidx.fragment.app.FragmentActivity

import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.ObviTroDataWrapper
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.main.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.mine.MineFragment

class RecommendGoodClickListener(val fragment: MineFragment) :
    BaseRecyclerViewAdapter.OnItemClickListener<ObviTroDataWrapper<RecommendGood>> {
    override fun onItemClick(item: ObviTroDataWrapper<RecommendGood>, index: Int) {
        // A null activity means the fragment is detached, so the tap is dropped.
        fragment.activity?.let { activity: FragmentActivity ->
            when (item.type) {
                // Only DATA items with non-null data are forwarded, and every other type is
                // ignored.
                DataType.DATA -> item.data?.let { fragment.onRecommendGoodClick(it, activity, index) }
                else -> {}
            }
        }
    }

}
