/*
 * Keeps the rows of a RecyclerView in a list that subclasses fill and render. replaceData swaps
 * the whole list, getItem returns null for a position outside it, and each bind hands the row's
 * item and position to the subclass's holder.
 */
package cn.briletia.gumpert.main.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the rows in mDataList; a bound row passes its item and position to the click listener.
 */
abstract class BaseRecyclerViewAdapter<T, VH : BaseRecyclerViewHolder<T>> : RecyclerView.Adapter<VH>() {

    protected val mDataList: MutableList<T> = mutableListOf()

    private var onItemClickListener: OnItemClickListener<T>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        onItemClickListener = listener
    }

    fun replaceData(list: List<T>) {
        mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): T? = mDataList.getOrNull(position)

    override fun getItemCount(): Int = mDataList.size

    /**
     * The click listener is set again on every bind and captures the item and position of that
     * bind. It reads onItemClickListener when the click happens, so a listener set later still
     * reaches rows that were already bound.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = mDataList[position]
        holder.bind(item, position)
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(item, position)
        }
    }

    interface OnItemClickListener<T> {
        fun onItemClick(item: T, position: Int)
    }
}
