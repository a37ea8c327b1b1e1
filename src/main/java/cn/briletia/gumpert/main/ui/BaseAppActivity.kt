/*
 * Like BaseActivity, but adds an optional immersive status bar and a helper that closes the
 * keyboard. Subclasses override needImmersionBar to skip the bar, or initImmersionBar to style it.
 * They also get a loading dialog that is made once and reused.
 */
package cn.briletia.gumpert.main.ui

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import app.ui.LoadingDialog
import com.gyf.immersionbar.ImmersionBar

/**
 * Sets the layout and the status bar, then calls initView before bindData, so bindData finds the
 * views and helpers that initView set up.
 */
abstract class BaseAppActivity : AppCompatActivity() {

    private var loadingDialog: LoadingDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun getPageName(): String

    abstract fun initView()

    abstract fun bindData()

    open fun getTargetClass(): Class<*>? = null

    open fun needImmersionBar(): Boolean = true

    /**
     * By default ImmersionBar applies its plain settings to this activity's window; overrides can
     * chain styling before init.
     */
    open fun initImmersionBar() {
        ImmersionBar.with(this).init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Runs once per creation, between setContentView and initView. When needImmersionBar
        // returns false, the status bar keeps whatever the theme sets.
        if (needImmersionBar()) {
            initImmersionBar()
        }
        initView()
        bindData()
    }

    fun hideSoftInput() {
        // With no focused view there is no window token to hide the keyboard from, so the method
        // returns without doing anything.
        val view = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showLoadingDialog() {
        // Creates the dialog on first use and reuses it after that. The isShowing check keeps
        // repeated calls from showing it twice.
        val dialog = loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    fun hideLoadingDialog() {
        // Does nothing if the dialog was never made or is already hidden.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }
}
