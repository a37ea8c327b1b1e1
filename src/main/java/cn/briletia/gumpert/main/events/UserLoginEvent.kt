/*
 * Event carrying the UserInfo of the user who has just logged in.
 */
package cn.briletia.gumpert.main.events

import cn.briletia.gumpert.main.model.beans.UserInfo

import com.jeremyliao.liveeventbus.core.LiveEvent

class UserLoginEvent(val user: UserInfo) : LiveEvent
