/*
 * A receipt entry: the shared wallet fields plus a target.
 */
package cn.briletia.gumpert.main.model.beans

class ReceiptRecord(var target: String = "") : BaseWalletRecord()
