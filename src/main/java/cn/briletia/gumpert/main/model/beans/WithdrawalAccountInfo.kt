/*
 * A bound withdrawal account; its id is what requestWithdrawal sends as account_id.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class WithdrawalAccountInfo(
    var id: Int = 0,
    var account_number: String = "",
    var real_name: String = ""
) : Serializable
