/*
 * One page of withdrawal records, from wallet/withdrawals.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class WithdrawalInfo(var withdrawals: List<WithdrawalRecord> = listOf()) : Serializable
