/*
 * Lets the user withdraw wallet balance to a bound payout account. initView reads a WalletInfo
 * from the launching intent, fills the balance and account views and wires the buttons. A submit
 * goes through checkAndWithdrawal's local checks before WithdrawalViewModel is asked to send the
 * request. initData observes the view model's result and loading state, and on success shows a
 * dialog whose dismissal closes the page. Binding or editing the account opens
 * EditWithdrawalAccountActivity under requestCode, and onActivityResult writes the returned
 * account into walletInfo and refreshes the views.
 */
package cn.briletia.gumpert.main.ui.account.wallet

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.WalletInfo
import cn.briletia.gumpert.main.model.beans.WithdrawalAccountInfo
import cn.briletia.gumpert.main.ui.account.wallet.dialog.WithdrawalRequestedDialog
import cn.briletia.gumpert.common.utils.ext.showToast
import cn.briletia.gumpert.main.ui.BaseActivity
import app.ui.filter.DecimalInputFilter

class WithdrawalActivity : BaseActivity() {

    private val mViewModel: WithdrawalViewModel by viewModels()

    /**
     * Set once in initView. Later code dereferences it with !!, relying on initView having
     * finished the activity when no WalletInfo arrived.
     */
    private var walletInfo: WalletInfo? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal
    }

    override fun getPageName(): String {
        return "提现页"
    }

    override fun initData() {
        mViewModel.mWithdrawalResult.observe(this, Observer {
            when (it) {
                is APIResult.Success -> {
                    showToast("提现请求提交成功")
                    // The OK result is set before the dialog opens, so the caller gets success
                    // when the activity finishes after dismissal.
                    setResult(Activity.RESULT_OK)
                    WithdrawalRequestedDialog(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(di: DialogInterface) {
                            // The page closes only when the success dialog is dismissed, not as
                            // soon as the request succeeds.
                            finish()
                        }
                    }).show(supportFragmentManager, "withdrawal_dialog")
                }
                is APIResult.Error -> showToast(it.exception.msg)
            }
        })
        mViewModel.uiState.observe(this, Observer {
            when (it) {
                BaseViewModel.UiState.IS_LOADING -> showLoadingDialog()
                // Success and error both end the loading state, so either outcome hides the
                // dialog.
                BaseViewModel.UiState.IS_SUCCESS,
                BaseViewModel.UiState.IS_ERROR -> hideLoadingDialog()
            }
        })
    }

    override fun initView() {
        val wallet = intent.getSerializableExtra(extraWalletInfo)

        // A missing extra, or one that is not a WalletInfo, finishes the activity and returns
        // before any view or listener is set up.
        if (wallet is WalletInfo) {
            this.walletInfo = wallet
        } else {
            finish()
            return
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_title).text = "提现"
        findViewById<TextView>(R.id.tv_balance).text = "¥${walletInfo?.balance}"
        findViewById<EditText>(R.id.et_withdrawal_amount).filters = arrayOf(DecimalInputFilter())

        updateWithdrawalAccount()
        findViewById<TextView>(R.id.tv_withdrawal_all).setOnClickListener {
            findViewById<EditText>(R.id.et_withdrawal_amount).apply {
                // Copies the full balance into the amount field as text, so a balance of 12.5
                // fills in "12.5".
                setText(walletInfo?.balance.toString())
            }
        }
        findViewById<TextView>(R.id.tv_edit_alipay_account).setOnClickListener {
            toEditWithdrawalAccount(true)
        }
        findViewById<TextView>(R.id.tv_request_withdrawal).setOnClickListener {
            checkAndWithdrawal()
        }
        findViewById<TextView>(R.id.tv_bind_alipay).setOnClickListener {
            toEditWithdrawalAccount(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            Companion.requestCode -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The new account comes back under "EXTRA_NEW_ACCOUNT". When that extra is
                    // absent, the current account and views stay as they were.
                    val account = data?.getSerializableExtra("EXTRA_NEW_ACCOUNT")
                    if (account != null) {
                        walletInfo!!.rc_account = account as WithdrawalAccountInfo?
                        updateWithdrawalAccount()
                    }
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onBackPressed() {
        // A back press always reports a cancelled result to the caller.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    private fun checkAndWithdrawal() {
        val amountStr = findViewById<EditText>(R.id.et_withdrawal_amount).text.toString()
        // The checks run in order and only the first failure shows a toast. The balance check is a
        // strict greater-than, so with a balance of 100, an input of "100" passes and "150" is
        // rejected.
        if (amountStr.isEmpty()) {
            showToast("请输入提现金额")
        } else if (amountStr.toFloat() > walletInfo!!.balance) {
            showToast("超过最大可提现金额")
        } else if (walletInfo!!.rc_account == null) {
            showToast("请先绑定提现账户")
            // With no bound account, the bind screen is also opened in non-edit mode.
            toEditWithdrawalAccount(false)
        } else {
            mViewModel.requestWithdrawal(amountStr.toFloat(), walletInfo!!.rc_account!!.id)
        }
    }

    /**
     * Shows either the account details container or the bind button, never both.
     */
    private fun updateWithdrawalAccount() {
        val account = walletInfo?.rc_account
        if (account != null) {
            findViewById<GridLayout>(R.id.alipay_account_container).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_bind_alipay).visibility = View.GONE
            findViewById<TextView>(R.id.tv_alipay_account).text = account.account_number
            findViewById<TextView>(R.id.tv_name).text = account.real_name
        } else {
            findViewById<GridLayout>(R.id.alipay_account_container).visibility = View.GONE
            findViewById<TextView>(R.id.tv_bind_alipay).visibility = View.VISIBLE
        }
    }

    /**
     * isEdit is true only for the edit link. It is false for the bind button and for the
     * missing-account case.
     */
    private fun toEditWithdrawalAccount(isEdit: Boolean) {
        val bundle = Bundle().apply {
            putBoolean("EXTRA_IS_EDIT", isEdit)
        }
        val intent = Intent(this, EditWithdrawalAccountActivity::class.java).apply { putExtras(bundle) }
        startActivityForResult(intent, Companion.requestCode)
    }

    companion object {
        const val extraWalletInfo = "EXTRA_WALLET_INFO"

        /**
         * Used both to start the account screen and to match its result in onActivityResult.
         */
        const val requestCode = 1235
    }

}
