package cn.briletia.gumpert.blacklord.wxapi

import cn.briletia.gumpert.main.ui.BaseActivity

/**
 * Declares no members of its own; all behaviour comes from BaseActivity.
 */
class WXEntryActivity : BaseActivity()
