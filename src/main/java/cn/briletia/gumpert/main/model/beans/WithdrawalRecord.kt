/*
 * A withdrawal entry: the shared wallet fields plus a status text.
 */
package cn.briletia.gumpert.main.model.beans

class WithdrawalRecord(var status_desc: String = "") : BaseWalletRecord()
