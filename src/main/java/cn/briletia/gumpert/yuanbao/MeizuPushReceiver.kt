/*
 * Subclasses the agoo MeizuPushReceiver and adds no members or behavior of its own.
 */
package cn.briletia.gumpert.yuanbao

class MeizuPushReceiver : org.android.agoo.mezu.MeizuPushReceiver()
