/*
 * Collects a payout name and account number, enabling the bind button only once both fields hold
 * text, then passes them to the view model with the edit flag. When the view model publishes the
 * saved account, the screen returns it to the caller as a result and closes; the view model's
 * loading state shows or hides the loading dialog.
 */
package cn.briletia.gumpert.main.ui.account.wallet

import android.app.Activity
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.utils.ext.listener.addKtxTextWatcher
import cn.briletia.gumpert.common.utils.ext.showToast
import cn.briletia.gumpert.main.ui.BaseActivity
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.WithdrawalAccountInfo
import kotlinx.android.synthetic.main.activity_edit_withdrawal_account.*

class EditWithdrawalAccountActivity : BaseActivity() {
    companion object {
        /**
         * Result-extra key that carries the saved WithdrawalAccountInfo back to the launching
         * screen.
         */
        const val NEW_ACCOUNT_EXTRA = "EXTRA_NEW_ACCOUNT"
        /**
         * Read once in initView; if the caller omits it, the screen runs in bind mode.
         */
        const val IS_EDIT_EXTRA = "EXTRA_IS_EDIT"
    }

    // Each text watcher updates only its own flag, and updateBindButton combines the two flags.
    private var hasName: Boolean = false
    private var hasAccount: Boolean = false
    private var isEditMode: Boolean = false

    private val viewModel by viewModels<EditWithdrawalAccountViewModel>()

    override fun getLayoutId(): Int = R.layout.activity_edit_withdrawal_account

    override fun getPageName(): String = "修改提现账号"

    override fun initData() {
        viewModel.mWithdrawalAccountInfoLiveData.observe(this, Observer<WithdrawalAccountInfo> {
            showToast("绑定成功")
            // Reuses the launching intent, so the returned intent also still carries
            // IS_EDIT_EXTRA.
            setResult(Activity.RESULT_OK, intent.putExtra(NEW_ACCOUNT_EXTRA, it))
            finish()
        })

        viewModel.uiState.observe(this, Observer<BaseViewModel.UiState> {
            when (it) {
                BaseViewModel.UiState.IS_LOADING -> showLoadingDialog()
                BaseViewModel.UiState.IS_SUCCESS -> hideLoadingDialog()
                // An error only hides the dialog, so the form stays open for another try.
                BaseViewModel.UiState.IS_ERROR -> hideLoadingDialog()
                else -> {
                }
            }
        })
    }

    override fun initView() {
        isEditMode = intent.getBooleanExtra(IS_EDIT_EXTRA, false)
        if (isEditMode) {
            tv_title.text = "修改提现账号"
        } else {
            tv_title.text = "绑定提现账号"
        }
        iv_back.setOnClickListener {
            onBackPressed()
        }
        et_name.addKtxTextWatcher {
            afterTextChanged { s ->
                hasName = !s.isNullOrEmpty()
                updateBindButton()
            }
        }
        et_account.addKtxTextWatcher {
            afterTextChanged { s ->
                hasAccount = !s.isNullOrEmpty()
                updateBindButton()
            }
        }
        btn_bind.setOnClickListener {
            viewModel.bindAccount(
                et_name.text.toString(),
                et_account.text.toString(),
                isEditMode
            )
        }
    }

    // Whitespace-only input counts as text; a typed name with an empty account leaves the button
    // disabled.
    private fun updateBindButton() {
        btn_bind.isEnabled = hasName && hasAccount
    }
}
