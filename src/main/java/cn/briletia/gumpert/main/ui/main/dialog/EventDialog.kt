/*
 * Shows a list of ObviTroAd items as a looping, hand-swiped banner inside a full-screen
 * translucent dialog with a dimmed backdrop. Setup runs in this order: onCreate sets the style,
 * onCreateDialog sets the window flags, onCreateView inflates the layout, and onViewCreated wires
 * the close button, slides the content in and builds the banner. The close button and a banner
 * click both go through the overridden dismiss(), which slides the content out. onDismiss then
 * forwards the event to any listener set through setOnDismissListener.
 */
package cn.briletia.gumpert.main.ui.main.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import cn.briletia.gumpert.advertisment.model.bean.ObviTroAd
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.main.R

import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

import app.shared.core.advert.view.AdViewHelper
import app.lib.core.common.util.view.image.ImageLoader
import app.shared.core.main.ui.dialog.anim.DismissAnimationListener

class EventDialog(private val mObviTroAds: ArrayList<ObviTroAd>) : DialogFragment(), View.OnClickListener {

    private var mOnDismissListener: DialogInterface.OnDismissListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is always attached by this point, so the !! cannot fail here.
        this.view!!.findViewById<ImageView>(R.id.close).setOnClickListener(this)
        // The animation is loaded with the application context rather than the activity's.
        val slideInAnimation = AnimationUtils.loadAnimation(BaseApplication.instance, R.anim.slide_in_from_top)
        this.view!!.findViewById<FrameLayout>(R.id.content_container).startAnimation(slideInAnimation)
        initBannerView()
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        this.mOnDismissListener = listener
    }

    /**
     * This is assigned only in initBannerView, which runs from onViewCreated, so reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mBannerViewPager: BannerViewPager<ObviTroAd>
    private fun initBannerView() {
        mBannerViewPager = view!!.findViewById(R.id.banner_view_pager)
        // The loop, autoplay, indicator and adapter settings are applied before create(), and the
        // data is handed over only afterwards with refreshData.
        mBannerViewPager.setCanLoop(true)
        mBannerViewPager.setAutoPlay(false)
        mBannerViewPager.setIndicatorStyle(4)
        mBannerViewPager.setAdapter(BannerViewAdapter())
        mBannerViewPager.create()
        mBannerViewPager.refreshData(mObviTroAds)
    }

    // Plays the slide-out animation instead of closing right away.
    override fun dismiss() {
        val slideOutAnimation = AnimationUtils.loadAnimation(BaseApplication.instance, R.anim.slide_out_to_top)
        slideOutAnimation.setAnimationListener(DismissAnimationListener(this))
        view!!.findViewById<FrameLayout>(R.id.content_container).startAnimation(slideOutAnimation)
    }

    /**
     * The base class handles the dismissal first, then the optional external listener is told. A
     * null listener is skipped.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mOnDismissListener?.onDismiss(dialog)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close -> {
                dismiss()
                // 防上多次点击
                view!!.findViewById<ImageView>(R.id.close).setOnClickListener(null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The translucent, title-less theme lets the dimmed window show behind the content.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // With FLAG_DIM_BEHIND set, dimAmount 0.8 darkens whatever lies behind the dialog to
            // 80 percent.
            this.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val lp = this.window!!.attributes
            lp.dimAmount = 0.8f

            // The attributes are assigned back so the changed dimAmount takes effect.
            this.window!!.attributes = lp
            // Touches outside the content do not close the dialog, so only the close button or a
            // banner click ends it.
            this.setCanceledOnTouchOutside(false)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_event, container)
    }

    /**
     * The adapter inflates item_view_event_dialog for every page and passes the binding on to
     * BannerViewHolder.
     */
    inner class BannerViewAdapter : BaseBannerAdapter<ObviTroAd>() {
        override fun createViewHolder(parent: ViewGroup, itemView: View, viewType: Int): BaseViewHolder<ObviTroAd> {
            return BannerViewHolder(itemView)
        }

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_view_event_dialog
        }

        override fun bindData(holder: BaseViewHolder<ObviTroAd>, data: ObviTroAd, position: Int, pageSize: Int) {
            holder.bindData(data, position, pageSize)
        }
    }

    inner class BannerViewHolder(itemView: View) : BaseViewHolder<ObviTroAd>(itemView) {
        /**
         * Pages are rebound as they scroll, so the ad binding, icon visibility and click listener
         * are all set again on every bind.
         */
        override fun bindData(obviTroAd: ObviTroAd, position: Int, pageSize: Int) {
            val ivBanner: CoordinateImageView = itemView.findViewById(R.id.banner_image)
            val ivAdTip: ImageView = itemView.findViewById(R.id.iv_ad_tip)
            AdViewHelper.bindAd(ivBanner, obviTroAd)
            val imageUrl = obviTroAd.image_url
            // Only is_show_icon == 1 shows the ad tip. For example, 0 or 2 hides it and frees its
            // space (GONE).
            if (1 == obviTroAd.is_show_icon) {
                ivAdTip.visibility = View.VISIBLE
            } else {
                ivAdTip.visibility = View.GONE
            }

            ImageLoader.load(ivBanner, imageUrl)
            ivBanner.setOnClickListener {
                onBannerClick(obviTroAd, ivBanner)
            }
        }

        fun onBannerClick(obviTroAd: ObviTroAd, ivBanner: CoordinateImageView) {
            // The press and release coordinates recorded by CoordinateImageView are stored on the
            // ad before the click is reported.
            obviTroAd.setPoint(ivBanner.downPoint, ivBanner.upPoint)
            AdViewHelper.onAdClicked(ivBanner)
            // Any banner click also closes the dialog, using the slide-out animation.
            dismiss()
        }
    }
}
