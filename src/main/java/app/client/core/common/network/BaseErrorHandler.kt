/*
 * Turns a failed call's exception into an APIResult.Error. An HTTP error with a non-blank body is
 * parsed as ErrorResponse and keeps the server's status and message. Anything else gets status -1
 * and the caller's message.
 */
package app.client.core.common.network

import app.common.utils.JsonUtils
import cn.briletia.gumpert.common.model.APIException
import cn.briletia.gumpert.common.model.APIResult
import cn.briletia.gumpert.common.net.ErrorResponse
import retrofit2.HttpException
import java.io.IOException

/**
 * 直接为API返回错误提示，与网络错误不同
 */
open class BaseErrorHandler {

    @Throws(IOException::class)
    open fun handleError(exception: Exception, errorMessage: String): APIResult.Error {
        if (exception is HttpException) {
            // A missing response or body gives an empty string, which falls through to status -1.
            val errorString = exception.response()?.errorBody()?.string() ?: ""
            if (errorString.isNotBlank()) {
                val errorResponse: ErrorResponse = JsonUtils.fromJson(errorString, ErrorResponse::class.java)!!
                return APIResult.Error(APIException(errorResponse.status, errorResponse.msg))
            }
        }
        return APIResult.Error(APIException(-1, errorMessage))
    }
}
