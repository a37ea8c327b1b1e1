/*
 * A call's outcome: Success holds the data, Error holds the APIException with status and message.
 */
package cn.briletia.gumpert.common.model

sealed class APIResult<out T> {
    data class Success<out T>(val data: T) : APIResult<T>()
    data class Error(val exception: APIException) : APIResult<Nothing>()
}
