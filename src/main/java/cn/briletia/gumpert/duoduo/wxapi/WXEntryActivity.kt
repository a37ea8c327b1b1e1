package cn.briletia.gumpert.duoduo.wxapi

import common.lib.core.share.BaseWXEntryActivity

/**
 * All behaviour is inherited; the WeChat SDK finds this class by name and package.
 */
class WXEntryActivity : BaseWXEntryActivity() {
}
