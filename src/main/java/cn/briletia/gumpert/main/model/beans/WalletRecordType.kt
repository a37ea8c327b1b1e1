/*
 * Tells receipt records from withdrawal records in the wallet.
 */
package cn.briletia.gumpert.main.model.beans

enum class WalletRecordType { RECEIPT, WITHDRAWAL }
