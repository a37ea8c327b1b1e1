/*
 * Subclasses the shared WeChat entry activity and ignores its result callback.
 */
package cn.briletia.gumpert.duoduo.wxapi

class WXEntryActivity : cn.briletia.gumpert.umeng.WXEntryActivity() {
    override fun onWxResult() {}
}
