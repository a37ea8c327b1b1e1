/*
 * Subclasses the umeng package's WXEntryActivity, overriding onWxResult with an empty body that
 * does nothing.
 */
package cn.briletia.gumpert.main.wxapi

class WXEntryActivity : cn.briletia.gumpert.umeng.WXEntryActivity() {
    override fun onWxResult() {
    }
}
