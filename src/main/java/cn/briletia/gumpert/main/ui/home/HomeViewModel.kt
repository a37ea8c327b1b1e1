/*
 * View model with nothing beyond what BaseViewModel provides.
 */
package cn.briletia.gumpert.main.ui.home

import cn.briletia.gumpert.common.base.BaseViewModel

class HomeViewModel : BaseViewModel() {

}
