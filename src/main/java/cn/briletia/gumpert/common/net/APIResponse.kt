package cn.briletia.gumpert.common.net

data class APIResponse<T>(val status: Int, val msg: String, val data: T)
