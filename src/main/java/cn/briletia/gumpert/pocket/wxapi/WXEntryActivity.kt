package cn.briletia.gumpert.pocket.wxapi

import app.common.base.ui.BaseActivity

/**
 * Adds no behaviour of its own; everything comes from BaseActivity.
 */
class WXEntryActivity : BaseActivity()
