package cn.briletia.gumpert.main.ui

/**
 * pageIndex is the page to load next: it starts at 1 and each appended page moves it on by one.
 */
abstract class BasePageableRecyclerViewAdapter<T, VH : BaseRecyclerViewHolder<T>> : BaseRecyclerViewAdapter<T, VH>() {

    var pageIndex: Int = 1
        private set

    fun resetPageIndex() {
        pageIndex = 1
    }

    open fun clearData() {
        mDataList.clear()
        notifyDataSetChanged()
    }

    fun appendData(list: List<T>) {
        val start = mDataList.size
        mDataList.addAll(list)
        notifyItemRangeInserted(start, list.size)
        pageIndex++
    }
}
