package cn.briletia.gumpert.main.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.LoadingDialog
import com.gyf.immersionbar.ImmersionBar

/**
 * Inflates getLayoutId(), then calls initView before bindData once the view exists. The status bar
 * is set each time the page resumes, so the shown tab's style wins.
 */
abstract class BaseAppFragment : Fragment() {

    private var loadingDialog: LoadingDialog? = null

    abstract fun getLayoutId(): Int

    abstract fun getPageName(): String

    abstract fun initView()

    abstract fun bindData()

    open fun needImmersionBar(): Boolean = true

    open fun initImmersionBar() {
        ImmersionBar.with(this).init()
    }

    /**
     * Returns true when the page handled the back press itself.
     */
    open fun onBackPressed(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        bindData()
    }

    override fun onResume() {
        super.onResume()
        if (needImmersionBar()) {
            initImmersionBar()
        }
    }

    fun showLoadingDialog() {
        val dialog = loadingDialog ?: LoadingDialog(requireContext()).also { loadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    fun hideLoadingDialog() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }
}
