package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

open class BaseWalletRecord : Serializable
