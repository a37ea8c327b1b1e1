/*
 * A named category of privileges within PrivilegePageConfig.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class PrivilegesGroup(var name: String = "", var privileges: List<Privilege> = listOf()) : Serializable
