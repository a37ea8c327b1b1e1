/*
 * Subclasses the agoo library's Meizu push receiver without adding or changing any behaviour.
 */
package cn.briletia.gumpert.main

class MeizuPushReceiver : org.android.agoo.mezu.MeizuPushReceiver()
