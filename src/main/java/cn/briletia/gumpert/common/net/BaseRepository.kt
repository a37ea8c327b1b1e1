/*
 * Turns API responses and failed calls into APIResult values for repository subclasses. The two
 * execute methods treat status 0 as success, run the matching optional callback, and wrap either
 * the data or an APIException built from status and msg. safeApiCall runs a suspending call and
 * rethrows cancellation. It sends any other exception to the shared error handler of
 * GumpertRetrofitClient, falling back to code -1 if that handler throws.
 */
package cn.briletia.gumpert.common.net

import cn.briletia.gumpert.common.model.APIException
import cn.briletia.gumpert.common.model.APIResult

import cn.briletia.gumpert.main.net.GumpertRetrofitClient

import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * 处理仓库
 */
open class BaseRepository {

    /**
     * 处理返回值，不忽略 data数据
     */
    open suspend fun <T : Any> executeResponse(
        response: APIResponse<T>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): APIResult<T> {
        // coroutineScope returns only after any child coroutines launched by the callbacks have
        // finished.
        return coroutineScope {
            // Only 0 counts as success; any other status, such as 401, becomes an error.
            if (response.status == 0) {
                successBlock?.let { it() }
                APIResult.Success(response.data)
            } else {
                errorBlock?.let { it() }
                APIResult.Error(APIException(response.status, response.msg))
            }
        }
    }

    /**
     * 处理返回值，忽略 data数据
     */
    open suspend fun executeResponseIgnoreData(
        response: APIResponse<Any>,
        successBlock: (suspend CoroutineScope.() -> Unit)? = null,
        errorBlock: (suspend CoroutineScope.() -> Unit)? = null
    ): APIResult<Any> {
        return coroutineScope {
            if (response.status == 0) {
                successBlock?.let { it() }
                // The response data is discarded and a fresh placeholder object signals success.
                APIResult.Success(Any())
            } else {
                errorBlock?.let { it() }
                APIResult.Error(APIException(response.status, response.msg))
            }
        }
    }

    /**
     * 直接为API返回错误提示，与网络错误不同
     */
    @Throws(IOException::class)
    open fun handleErrorResponse(exception: Exception, errorMessage: String): APIResult.Error =
        GumpertRetrofitClient.errorHandler.handleError(exception, errorMessage)

    /**
     * 安全调用
     */
    suspend fun <T : Any> safeApiCall(
        errorMessage: String = "网络请求失败",
        call: suspend () -> APIResult<T>
    ): APIResult<T> {
        return try {
            call()
        } catch (e: kotlinx.coroutines.CancellationException) {
            // Rethrowing keeps cancellation propagating instead of being turned into an Error
            // result by the catch below.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                handleErrorResponse(e, errorMessage)
            } catch (e: Exception) {
                // Code -1 marks the case where the error handler itself failed.
                APIResult.Error(APIException(-1, errorMessage))
            }
        }
    }

}
