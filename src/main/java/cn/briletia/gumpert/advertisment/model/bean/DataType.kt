/*
 * Tags a wrapped list entry as ordinary data or as an ad.
 */
package cn.briletia.gumpert.advertisment.model.bean

enum class DataType { DATA, AD }
