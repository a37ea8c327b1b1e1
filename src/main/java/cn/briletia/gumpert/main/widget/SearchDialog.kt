/*
 * Shows a dimmed, full-screen dialog for one recommended good from a keyword search result, with a
 * button that follows the result's link. The caller hands over the result and a callback through
 * setData before the view is created. onViewCreated then fills the image, title, coupon, kick-back
 * and price rows and wires the close icon and button. Pressing the button opens LoginActivity when
 * no account is logged in; otherwise it routes the link by supplier_id and reports it through
 * onSearchJump.
 */
package cn.briletia.gumpert.main.widget

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.KeyWordSearchResult
import cn.briletia.gumpert.main.model.beans.RecommendGood
import cn.briletia.gumpert.main.ui.account.login.LoginActivity
import cn.briletia.gumpert.main.utils.ClipBoardUtil

import app.client.core.common.router.ECommerceNavigator
import app.core.module.common.util.ext.image.loadImage
import app.core.lib.ui.ext.view.hide
import app.core.lib.ui.ext.view.show
import app.cache.CacheInitializer
import app.storage.StorageInitializer
import app.network.NetworkInitializer
import user.account.AccountRepository
import app.ui.ECommerceResultHandler

class SearchDialog : DialogFragment() {

    interface SearchDialogCallBack {
        fun onSearchJump(link: String)
        fun onDismiss()
    }

    /**
     * Plain fields, not fragment arguments; when either is null, the matching content, button text
     * or callbacks are simply skipped.
     */
    var mCallBack: SearchDialogCallBack? = null
    var mSearchResult: KeyWordSearchResult? = null

    /**
     * Every close, the close icon and the back key included, clears ClipBoardUtil.enabled and
     * then notifies the callback.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        ClipBoardUtil.enabled = false
        mCallBack?.onDismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog builds the dialog, which reads this style; the
        // translucent theme lets the activity show through the dim.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val params = dialog.window?.attributes
        params?.dimAmount = 0.8f
        dialog.window?.attributes = params
        // Outside touches never close the dialog, leaving the close icon, the back key or an
        // explicit dismiss.
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        // ORs in the strike-through flag so existing paint flags are kept and the old price shows
        // crossed out.
        requireView().findViewById<TextView>(R.id.tv_old_price).paint.flags =
            requireView().findViewById<TextView>(R.id.tv_old_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // With no goods_info, the content views keep their layout defaults.
        mSearchResult?.goods_info?.apply { fillGoodsContent(this) }
        requireView().findViewById<TextView>(R.id.tv_button).text = mSearchResult?.button_txt
        requireView().findViewById<TextView>(R.id.tv_button)
            .setOnClickListener { onJumpClick() }
    }

    /**
     * Call before the view is created, since onViewCreated reads mSearchResult only once.
     */
    fun setData(searchResult: KeyWordSearchResult, callBack: SearchDialogCallBack) {
        mSearchResult = searchResult
        mCallBack = callBack
    }

    private fun fillGoodsContent(good: RecommendGood) {
        // Each optional row is shown when its value is present and hidden otherwise, so visibility
        // is set in both directions.
        if (StringUtils.isNotEmpty(good.pic_url)) {
            requireView().findViewById<RoundCoordinateImageView>(R.id.iv_image).show()
            requireView().findViewById<RoundCoordinateImageView>(R.id.iv_image)
                .loadImage(good.pic_url)
        } else requireView().findViewById<RoundCoordinateImageView>(R.id.iv_image).hide()
        val text = RichText.create("", listOf(good.supplier_logo), good.title)
        requireView().findViewById<RichText>(R.id.rtv_title).setRichText(text)
        if (good.ticket_text.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_coupon).text = good.ticket_text
            requireView().findViewById<TextView>(R.id.tv_coupon).show()
        } else requireView().findViewById<TextView>(R.id.tv_coupon).hide()
        if (good.rc_text.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_kick_back).text =
                StringUtils.formatText(good.rc_text)
            requireView().findViewById<TextView>(R.id.tv_kick_back).show()
        } else requireView().findViewById<TextView>(R.id.tv_kick_back).hide()
        // The old price is only written inside this branch, and it is formatted even when
        // del_price_str is empty.
        if (good.price_str.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.price_container).show()
            requireView().findViewById<TextView>(R.id.tv_new_price).text =
                StringUtils.formatText(good.price_str)
            requireView().findViewById<TextView>(R.id.tv_old_price).text =
                StringUtils.formatText(good.del_price_str)
        } else requireView().findViewById<LinearLayout>(R.id.price_container).hide()

    }

    private fun onJumpClick() {
        // A null link makes the button do nothing.
        mSearchResult?.link?.apply {
            val loginStatus = AccountRepository.isLoggedIn()
            // When logged out, only the login screen opens; there is no jump and no callback, so
            // the button must be tapped again after login.
            if (!loginStatus) {
                activity?.let {
                    startActivity(Intent(it, LoginActivity::class.java))
                }
            } else {
                // The jump is dispatched first, then onSearchJump receives the same link.
                dispatchJump(this, mSearchResult!!.supplier_id)
                mCallBack?.onSearchJump(this)
            }
        }
    }

    private fun dispatchJump(url: String, supplierId: Int) {
        // Only the branch for 5 runs without an activity; the others do nothing once the fragment
        // is detached. Any id not listed, such as 7, falls to ECommerceNavigator.openUrl.
        when (supplierId) {
            3 -> activity?.apply { NetworkInitializer.navigate(this, url, ECommerceResultHandler(this)) }
            4 -> activity?.apply { CacheInitializer.navigate(this, url, ECommerceResultHandler(this)) }
            5 -> StorageInitializer.navigate(url)
            else -> activity?.apply { ECommerceNavigator.openUrl(this, url) }
        }
    }

}
