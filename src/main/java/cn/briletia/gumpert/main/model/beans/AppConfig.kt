/*
 * Serializable app configuration holding tabs, search domain whitelist and an integer setting.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class AppConfig(
    var tabs: List<TabInfo> = listOf(),
    var search_white_domains: List<String> = listOf(),
    var close_search_text: Int
) : Serializable
