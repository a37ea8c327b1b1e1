/*
 * Branches on an APIResponse's status, where 0 means success and any other value means an error.
 * doError and doSuccess run their optional block for the matching case and return the same
 * response, so calls can be chained. executeResponse runs its block and maps the response to an
 * APIResult.
 */
package cn.briletia.gumpert.common.net

import cn.briletia.gumpert.common.model.APIException
import cn.briletia.gumpert.common.model.APIResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

data class APIResponse<T>(val status: Int, val msg: String, val data: T)

/**
 * 校验后台返回数据错误
 */
suspend fun <T : Any> APIResponse<T>.doError(
    errorBlock: (suspend CoroutineScope.(String) -> Unit)? = null
): APIResponse<T> {
    /**
     * coroutineScope gives the block its receiver scope and returns only after any coroutines the
     * block launches have finished.
     */
    return coroutineScope {
        if (this@doError.status != 0) errorBlock?.invoke(this, this@doError.msg)
        this@doError
    }
}

/**
 * 校验后台返回数据成功
 */
suspend fun <T : Any> APIResponse<T>.doSuccess(
    successBlock: (suspend CoroutineScope.(T) -> Unit)? = null
): APIResponse<T> {
    return coroutineScope {
        if (this@doSuccess.status == 0) successBlock?.invoke(this, this@doSuccess.data)
        this@doSuccess
    }
}

suspend fun <T : Any> APIResponse<T>.executeResponse(
    successBlock: (suspend CoroutineScope.() -> Unit)? = null,
    errorBlock: (suspend CoroutineScope.() -> Unit)? = null
): APIResult<T> {
    return coroutineScope {
        if (this@executeResponse.status == 0) {
            successBlock?.invoke(this)
            APIResult.Success(this@executeResponse.data)
        } else {
            errorBlock?.invoke(this)
            APIResult.Error(APIException(this@executeResponse.status, this@executeResponse.msg))
        }
    }
}
