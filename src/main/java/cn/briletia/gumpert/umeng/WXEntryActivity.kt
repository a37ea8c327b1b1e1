/*
 * Base activity that receives WeChat's answers. Each intent it gets, at creation or when the
 * running instance is reused, goes to the WeChat API's handleIntent, which calls back onReq or
 * onResp on this object. If the API does not handle the intent, the activity finishes at once.
 * onResp posts a SendAuth answer on the LiveEventBus channel for WeiXinLoginEvent, lets the
 * subclass run onWxResult, then finishes.
 */
package cn.briletia.gumpert.umeng

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.briletia.gumpert.main.R
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat opens the app's `wxapi.WXEntryActivity` with its answer; this base hands a SendAuth answer
 * on as [WeiXinLoginEvent] and closes.
 */
abstract class WXEntryActivity : Activity(), IWXAPIEventHandler {

    abstract fun onWxResult()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent() pointing at the newest answer, not the one the activity was
        // created with.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        if (!WXAPIFactory.createWXAPI(this, getString(R.string.weixin_key)).handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            // A null state or code becomes an empty string, so subscribers always get non-null
            // fields.
            LiveEventBus.get(WeiXinLoginEvent::class.java)
                .post(WeiXinLoginEvent(resp.state.orEmpty(), resp.code.orEmpty(), resp.errCode))
        }
        onWxResult()
        finish()
    }
}
