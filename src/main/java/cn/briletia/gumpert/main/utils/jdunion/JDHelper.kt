/*
 * Bridges the app to the Kepler SDK. init starts the SDK's asynchronous setup with a key and a
 * secret read from string resources, and it only logs the outcome. openJD asks the SDK's web view
 * service to open a URL and routes the reported status back through a JDCallBack. Results are
 * re-posted to the main dispatcher through AppCoroutines.
 */
package cn.briletia.gumpert.main.utils.jdunion

import android.app.Application
import android.content.Context
import cn.briletia.gumpert.main.R
import com.kepler.jd.Listener.AsyncInitListener
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import lib.app.kit.common.coroutine.AppCoroutines
import lib.app.kit.common.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object JDHelper {
    /**
     * Receives the outcome of asyncInitSdk. Both branches only write a log entry, so a failed
     * setup is never reported to any caller.
     */
    private class InitListener : AsyncInitListener {
        override fun onFailure() {
            LogUtils.log(
                "JDUNION",
                "Kepler asyncInitSdk 授权失败，请检查 lib 工程资源引用;包名,签名证书是否和注册一致"
            )
        }

        override fun onSuccess() {
            LogUtils.log("JDUNION", "Kepler asyncInitSdk onSuccess ")
        }

    }

    /**
     * Maps the SDK's status reports to a JDCallBack: status 0 becomes success and the four listed
     * codes become failure. Any other status produces no callback at all. Each result is launched
     * on the main dispatcher, so the callback runs on the main thread whichever thread the SDK
     * reports from.
     */
    private class OpenAppActionListener(private val callback: JDCallBack) : OpenAppAction {
        override fun onStatus(status: Int, url: String?) {
            when (status) {
                0 -> { //成功
                    AppCoroutines.launch(Dispatchers.Main) {
                        callback.onResult(true, url!!)
                    }
                }
                -1100, 2, 3, 4 -> {
                    //失败
                    AppCoroutines.launch(Dispatchers.Main) {
                        callback.onResult(false, url!!)
                    }
                }
            }
        }
    }

    interface JDCallBack {
        fun onResult(success: Boolean, url: String)
    }

    fun init(application: Application) {
        KeplerApiManager.asyncInitSdk(
            application, application.getString(R.string.jd_key),
            application.getString(R.string.jd_secert), InitListener()
        )
    }

    /**
     * A fresh KeplerAttachParameter with default values is built on every call. The callback may
     * fire later, from the SDK, after this method has returned.
     */
    fun openJD(context: Context, url: String, callback: JDCallBack) {
        val mKeplerAttachParameter = KeplerAttachParameter()
        val openAppActionListener: OpenAppAction = OpenAppActionListener(callback)
        KeplerApiManager.getWebViewService()
            .openAppWebViewPage(context, url, mKeplerAttachParameter, openAppActionListener)
    }
}
