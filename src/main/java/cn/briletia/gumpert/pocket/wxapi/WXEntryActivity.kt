package cn.briletia.gumpert.pocket.wxapi

import cn.briletia.gumpert.main.ui.BaseActivity

/**
 * Adds no behaviour of its own; everything comes from BaseActivity.
 */
class WXEntryActivity : BaseActivity()
