/*
 * One list entry; type tells which of data or ad to read.
 */
package cn.briletia.gumpert.advertisment.model.bean

data class ObviTroDataWrapper<T>(val type: DataType, val data: T? = null, val ad: ObviTroAd? = null)
