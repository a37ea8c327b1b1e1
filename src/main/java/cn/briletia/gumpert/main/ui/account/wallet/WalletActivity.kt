/*
 * Shows a wallet screen with balance details and two paged record lists, receipts and withdrawals,
 * with only one list visible at a time. Pull-to-refresh reloads wallet info, resets both adapters
 * and requests the current tab's records. Load-more requests the current tab's next page using the
 * page number its adapter reports. View model LiveData fills the adapters and balance views, and
 * refreshState closes the refresh layout's spinners. The shared field mCurrentType decides which
 * list gets each request and which adapter the empty view reflects.
 */
package cn.briletia.gumpert.main.ui.account.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.WalletRecordType
import cn.briletia.gumpert.main.ui.BaseActivity
import cn.briletia.gumpert.main.ui.account.wallet.adapter.WalletRecordAdapter

import app.wallet.WalletRecordClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_wallet.*

class WalletActivity : BaseActivity() {

    private val viewModel by viewModels<WalletViewModel>()
    // Each tab has its own adapter, so loaded rows and the page counter survive a switch between
    // tabs.
    private val mReceiptAdapter = WalletRecordAdapter(WalletRecordType.RECEIPT)
    private val mWithdrawalAdapter = WalletRecordAdapter(WalletRecordType.WITHDRAWAL)
    // Starts as RECEIPT, so a first tap on the receipt tab returns early and the first receipt
    // load comes from autoRefresh in initData.
    private var mCurrentType = WalletRecordType.RECEIPT

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun getPageName(): String {
        return "我的钱包"
    }

    private fun changeToReceiptTab() {
        // Returning early keeps a tap on the active tab from re-sending a request or redoing the
        // view changes.
        if (mCurrentType == WalletRecordType.RECEIPT) return
        mCurrentType = WalletRecordType.RECEIPT
        iv_indicator_receipt.visibility = View.VISIBLE
        iv_indicator_withdrawal.visibility = View.GONE
        tv_tab_withdrawal.isEnabled = false
        tv_tab_receipt.isEnabled = true
        rv_receipt.visibility = View.VISIBLE
        rv_withdrawal.visibility = View.GONE
        // Only a tab whose adapter is still on page 1 sends a request here. A tab that has already
        // paged further keeps its list when it is shown again, and the empty view follows it.
        if (mReceiptAdapter.getCurrentPage() == 1) {
            viewModel.getReceiptRecords(mReceiptAdapter.getCurrentPage())
        } else {
            checkShowEmptyView()
        }
    }

    // Mirrors changeToReceiptTab for the withdrawal list, with the same early return and the same
    // page-1 rule.
    private fun changeToWithdrawalTab() {
        if (mCurrentType == WalletRecordType.WITHDRAWAL) return
        mCurrentType = WalletRecordType.WITHDRAWAL
        iv_indicator_receipt.visibility = View.GONE
        iv_indicator_withdrawal.visibility = View.VISIBLE
        tv_tab_withdrawal.isEnabled = true
        tv_tab_receipt.isEnabled = false
        rv_receipt.visibility = View.GONE
        rv_withdrawal.visibility = View.VISIBLE
        if (mWithdrawalAdapter.getCurrentPage() == 1) {
            viewModel.getWithdrawalRecords(mWithdrawalAdapter.getCurrentPage())
        } else {
            checkShowEmptyView()
        }
    }

    // Both lists share one empty view, so only the visible tab's adapter counts. For example, a
    // withdrawal tab with 0 rows shows it even if the receipt list holds 20.
    private fun checkShowEmptyView() {
        when (mCurrentType) {
            WalletRecordType.RECEIPT -> {
                empty_view.visibility = if (mReceiptAdapter.getDataSize() == 0) View.VISIBLE else View.GONE
            }
            WalletRecordType.WITHDRAWAL -> {
                empty_view.visibility = if (mWithdrawalAdapter.getDataSize() == 0) View.VISIBLE else View.GONE
            }
        }
    }

    override fun initData() {
        // Data for a hidden tab still fills its adapter, but checkShowEmptyView goes by
        // mCurrentType, so the empty view keeps following the shown tab.
        viewModel.mWithdrawalListLiveData.observe(this, Observer {
            mWithdrawalAdapter.setData(it.toMutableList())
            checkShowEmptyView()
        })
        viewModel.mReceiptListLiveData.observe(this, Observer {
            mReceiptAdapter.setData(it.toMutableList())
            checkShowEmptyView()
        })
        viewModel.mWalletInfoLiveData.observe(this, Observer {
            tv_balance.text = "¥${it.balance}"
            tv_immediately_receipt.text = "${it.unconfirmed}"
            tv_already_receipt.text = "${it.total_rc_amount}"
            // The withdrawal button is enabled here once wallet info has arrived. Its click sends
            // this same LiveData value.
            btn_withdrawal.isEnabled = true
            if (it.rule_desc.isNotEmpty()) {
                tv_remind.text = it.rule_desc
                tv_remind.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the reminder's space in the layout when the
                // rule text is empty.
                tv_remind.visibility = View.INVISIBLE
            }
        })
        // Null and any other state are ignored. Failures close the spinner with false, so the
        // layout shows the attempt as unsuccessful.
        viewModel.refreshState.observe(this, Observer {
            if (it != null) {
                when (it) {
                    BaseViewModel.RefreshState.REFRESH_SUCCESS -> {
                        refresh_layout.finishRefresh()
                    }
                    BaseViewModel.RefreshState.REFRESH_FAILED -> {
                        refresh_layout.finishRefresh(false)
                    }
                    BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> {
                        refresh_layout.finishLoadMore()
                    }
                    BaseViewModel.RefreshState.LOAD_MORE_FAILED -> {
                        refresh_layout.finishLoadMore(false)
                    }
                    else -> {
                    }
                }
            }
        })
        // This triggers the OnRefreshListener set in initView, so the first load takes the same
        // path as a manual pull-to-refresh.
        refresh_layout.autoRefresh()
    }

    override fun initView() {
        tv_title.text = getPageName()
        iv_back.setOnClickListener { onBackPressed() }
        val withdrawalLayoutManager = LinearLayoutManager(this)
        rv_withdrawal.layoutManager = withdrawalLayoutManager
        rv_withdrawal.adapter = mWithdrawalAdapter

        val receiptLayoutManager = LinearLayoutManager(this)
        rv_receipt.layoutManager = receiptLayoutManager
        rv_receipt.adapter = mReceiptAdapter
        // Only receipt rows get a click listener. No listener is set on the withdrawal adapter
        // here.
        mReceiptAdapter.setOnItemClickListener(WalletRecordClickListener(this))
        tab_receipt.setOnClickListener {
            changeToReceiptTab()
        }
        tab_withdrawal.setOnClickListener {
            changeToWithdrawalTab()
        }
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.getWalletInfo()
                // Both adapters are reset, not just the visible one. A hidden tab shown later is
                // then judged by its reset page counter instead of its stale pages.
                mReceiptAdapter.reset()
                mWithdrawalAdapter.reset()
                when (mCurrentType) {
                    WalletRecordType.RECEIPT -> {
                        viewModel.getReceiptRecords(mReceiptAdapter.getCurrentPage())
                    }
                    WalletRecordType.WITHDRAWAL -> {
                        viewModel.getWithdrawalRecords(mWithdrawalAdapter.getCurrentPage())
                    }
                }
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            // Unlike refresh, load-more resets nothing and asks for whatever page the current
            // adapter reports.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                when (mCurrentType) {
                    WalletRecordType.RECEIPT -> {
                        viewModel.getReceiptRecords(mReceiptAdapter.getCurrentPage())
                    }
                    WalletRecordType.WITHDRAWAL -> {
                        viewModel.getWithdrawalRecords(mWithdrawalAdapter.getCurrentPage())
                    }
                }
            }
        })
        btn_withdrawal.setOnClickListener {
            val bundle = Bundle()
            // The wallet info goes to the withdrawal screen as a Serializable under the key
            // EXTRA_WALLET_INFO.
            bundle.putSerializable("EXTRA_WALLET_INFO", viewModel.mWalletInfoLiveData.value)
            val intent = Intent(this, WithdrawalActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Switching tabs first makes the refresh listener request withdrawal records. If
                // that tab is already shown, the switch returns early and the refresh still
                // reloads everything.
                changeToWithdrawalTab()
                refresh_layout.autoRefresh()
            }
        } else {
            // Results for other request codes are passed on unchanged.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        /**
         * Tags the result coming back from WithdrawalActivity so onActivityResult can tell it
         * apart.
         */
        const val REQUEST_CODE = 1323
    }
}
