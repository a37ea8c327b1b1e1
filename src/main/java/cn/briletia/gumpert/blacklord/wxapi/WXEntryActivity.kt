package cn.briletia.gumpert.blacklord.wxapi

import cn.briletia.gumpert.main.R
import cn.briletia.gumpert.main.ui.BaseActivity

/**
 * Declares no behaviour of its own; it only fills BaseActivity's page members.
 */
class WXEntryActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_wx_entry
    override fun getPageName() = "WXEntryActivity"
    override fun initView() {}
    override fun initData() {}
}
