/*
 * Declares a view model for web pages that adds nothing to BaseViewModel.
 */
package cn.briletia.gumpert.main.ui.web

import cn.briletia.gumpert.common.base.BaseViewModel

class WebPageViewModel : BaseViewModel()
