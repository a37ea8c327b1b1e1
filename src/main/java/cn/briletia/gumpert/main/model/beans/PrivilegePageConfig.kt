/*
 * The privilege page's data from privilege/config: hot privileges, grouped categories and banners,
 * each empty by default.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class PrivilegePageConfig(
    var hot_privileges: List<Privilege> = listOf(),
    var categories: List<PrivilegesGroup> = listOf(),
    var banners: List<PrivilegeService> = listOf()
) : Serializable
