/*
 * Reply to binding or updating a withdrawal account; rc_account is null when absent.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class WithdrawalAccountEditResponse(var rc_account: WithdrawalAccountInfo? = null) : Serializable
