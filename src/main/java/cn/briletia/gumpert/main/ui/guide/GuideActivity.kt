/*
 * Shows a full-screen, three-page guide with the system bars hidden, then opens the main screen.
 * GuideAdapter supplies the pages, and each GuideViewHolder picks its image from its position. The
 * button appears only on the last page. Tapping it saves the current version code under
 * LAST_SHOW_GUIDE_VERSION_KEY and then hands off to startMainActivity, which finishes this
 * activity.
 */
package cn.briletia.gumpert.main.ui.guide

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.ui.BaseAppActivity
import cn.briletia.gumpert.main.ui.main.MainActivity
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_guide.*
import app.core.client.common.util.storage.preference.PreferenceStore
import lib.app.core.base.utils.system.AppVersionUtils

class GuideActivity : BaseAppActivity() {
    companion object {
        /**
         * Preference key that receives the app version code when the user leaves the guide through
         * the last page's button.
         */
        const val LAST_SHOW_GUIDE_VERSION_KEY = "PREF_LAST_SHOW_GUIDE_VERSION"
    }

    private fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java).apply {
            // With CLEAR_TOP and SINGLE_TOP together, a MainActivity already in the task is reused
            // and the activities above it are cleared, instead of a second instance being created.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
        })

        // This must run right after startActivity so the fade replaces the default transition for
        // that launch.
        overridePendingTransition(
            R.anim.alpha_to_opaque,
            R.anim.alpha_to_transparent
        )

        // Finishing here means Back from the main screen does not return to the guide.
        finish()
    }


    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .init()
    }

    override fun bindData() {
        // do nothing
    }

    override fun initView() {
        view_pager.adapter = GuideAdapter()
    }

    override fun getPageName(): String = "\u65b0\u529f\u80fd\u4ecb\u7ecd\u9875"

    inner class GuideAdapter : RecyclerView.Adapter<GuideViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_view_guide_page,
                    parent,
                    false
                )
            return GuideViewHolder(view)
        }

        override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
            holder.bindPage(position)
        }

        /**
         * The page count is fixed, so it must agree with the branches in bindPage and with the
         * page == 2 last-page check.
         */
        override fun getItemCount(): Int = 3
    }

    inner class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView by lazy { itemView.findViewById<ImageView>(R.id.iv_guide_image) }

        private val guideButton by lazy { itemView.findViewById<View>(R.id.guide_button_container) }

        private fun onGuideButtonClick(v: View) {
            PreferenceStore.put(
                this@GuideActivity,
                LAST_SHOW_GUIDE_VERSION_KEY,
                AppVersionUtils.getVersionCode(this@GuideActivity)
            )

            startMainActivity()
        }

        fun bindPage(page: Int) {
            // Positions outside 0..2 leave the image unchanged.
            when (page) {
                0 -> imageView.setImageResource(R.drawable.bkg_guide_1)
                1 -> imageView.setImageResource(R.drawable.bkg_guide_2)
                2 -> imageView.setImageResource(R.drawable.bkg_guide_3)
            }

            // Both branches set visibility because holders are recycled. For example, a holder
            // that bound page 2 and later binds page 0 would otherwise keep showing the button.
            if (page == 2) {
                guideButton.visibility = View.VISIBLE
                guideButton.setOnClickListener(::onGuideButtonClick)
            } else {
                guideButton.visibility = View.GONE
            }
        }
    }
}
