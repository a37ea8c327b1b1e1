/*
 * Dialog for a token, using a translucent theme with no title bar. setData must be called before
 * the dialog is shown, because onViewCreated fills the tips, banner, text and button from that
 * TokenInfo. With no TokenInfo set, the layout stays as inflated. The button passes the target to
 * onJump without closing the dialog. Every dismissal, by the close icon or otherwise, calls
 * onDismiss.
 */
package cn.briletia.gumpert.main.widget

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.core.module.common.util.ext.image.loadImage
import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.model.beans.TokenInfo

/**
 * The app token (口令) dialog: the tip, banner and text the server sent for the token, and a
 * button that hands the target to the callback. Any close tells the callback.
 */
class TokenDialog : DialogFragment() {

    interface TokenDialogCallBack {
        fun onJump(target: String)
        fun onDismiss()
    }

    private var mTokenInfo: TokenInfo? = null
    private var mCallBack: TokenDialogCallBack? = null

    fun setData(tokenInfo: TokenInfo, callBack: TokenDialogCallBack) {
        mTokenInfo = tokenInfo
        mCallBack = callBack
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate, before the dialog is built, so the translucent no-title
        // theme takes effect.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_token, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val info = mTokenInfo ?: return
        view.findViewById<TextView>(R.id.tv_tips).text = info.tips
        view.findViewById<ImageView>(R.id.iv_banner).loadImage(info.banner)
        view.findViewById<TextView>(R.id.tv_txt).text = info.txt
        view.findViewById<TextView>(R.id.tv_button).apply {
            // An empty btn_txt keeps the button text from the layout.
            if (info.btn_txt.isNotEmpty()) text = info.btn_txt
            setOnClickListener { mCallBack?.onJump(info.target) }
        }
        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mCallBack?.onDismiss()
    }
}
