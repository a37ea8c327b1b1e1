/*
 * Base activity that also keeps one loading dialog per activity, made on first use.
 */
package cn.briletia.gumpert.main.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.LoadingDialog

/**
 * Sets the layout, then calls initView before initData, so data loading finds the views wired.
 */
abstract class BaseActivity : AppCompatActivity() {

    private var loadingDialog: LoadingDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun getPageName(): String

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        initData()
    }

    fun showLoadingDialog() {
        // The same dialog is reused, and the isShowing check makes repeated show calls harmless.
        // Hiding does nothing if the dialog was never made or is already hidden.
        val dialog = loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    fun hideLoadingDialog() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }
}
