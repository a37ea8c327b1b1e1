/*
 * Fields shared by wallet records; ReceiptRecord and WithdrawalRecord extend it.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

open class BaseWalletRecord(
    var title: String = "",
    var amount: Float = 0F,
    var time: String = ""
) : Serializable
