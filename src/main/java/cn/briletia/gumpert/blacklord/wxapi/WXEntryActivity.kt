package cn.briletia.gumpert.blacklord.wxapi

import app.common.core.base.BaseActivity

/**
 * Declares no members of its own; all behaviour comes from BaseActivity.
 */
class WXEntryActivity : BaseActivity()
