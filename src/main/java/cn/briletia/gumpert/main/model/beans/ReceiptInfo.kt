/*
 * One page of receipt records, from wallet/receipts.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class ReceiptInfo(var rclist: List<ReceiptRecord> = listOf()) : Serializable
