/*
 * Lists wallet records of one kind, fixed by the type given at construction. setData appends a
 * page and moves the page index on, while reset goes back to page 1 and empties the list. Each row
 * shows the title, the time, a signed amount and, for withdrawals only, a status.
 */
package cn.briletia.gumpert.main.ui.account.wallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.BaseWalletRecord
import cn.briletia.gumpert.main.model.beans.WalletRecordType
import cn.briletia.gumpert.main.model.beans.WithdrawalRecord
import cn.briletia.gumpert.main.ui.BasePageableRecyclerViewAdapter
import cn.briletia.gumpert.main.ui.BaseRecyclerViewHolder

/**
 * Receipt or withdrawal rows, one page appended per setData; getCurrentPage is the page to load next.
 */
class WalletRecordAdapter(private val type: WalletRecordType) :
    BasePageableRecyclerViewAdapter<BaseWalletRecord, WalletRecordAdapter.RecordViewHolder>() {

    fun getCurrentPage(): Int = pageIndex

    fun getDataSize(): Int = itemCount

    fun setData(list: MutableList<out BaseWalletRecord>) = appendData(list)

    /**
     * After reset, getCurrentPage returns 1 and getDataSize returns 0.
     */
    fun reset() {
        resetPageIndex()
        clearData()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder =
        RecordViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_view_wallet_record, parent, false))

    /**
     * An inner class, so bind can read the adapter's type.
     */
    inner class RecordViewHolder(itemView: View) : BaseRecyclerViewHolder<BaseWalletRecord>(itemView) {
        override fun bind(data: BaseWalletRecord, position: Int) {
            itemView.findViewById<TextView>(R.id.tv_record_title).text = data.title
            itemView.findViewById<TextView>(R.id.tv_record_time).text = data.time
            // A RECEIPT adapter prefixes "+" and any other type prefixes "-", so an amount of 12.5
            // shows as +12.5 or -12.5.
            val sign = if (type == WalletRecordType.RECEIPT) "+" else "-"
            itemView.findViewById<TextView>(R.id.tv_record_amount).text = "$sign${data.amount}"
            // Only a WithdrawalRecord has a status. Every other record sets an empty text, so a
            // reused row drops the status it showed before.
            itemView.findViewById<TextView>(R.id.tv_record_status).text = (data as? WithdrawalRecord)?.status_desc.orEmpty()
        }
    }
}
