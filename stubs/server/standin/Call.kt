// Stands in for the app's API server: one request with its parameters and session, and the answers and failures it gets.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.net.URLDecoder

/** One request, with its parameters (query and form body) and the session its token names. */
class Call(val request: RecordedRequest, val state: State) {
    private val url = request.requestUrl ?: "http://localhost${request.path}".toHttpUrl()
    val path: String = url.encodedPath.trimStart('/')
    private val form: Map<String, String> = request.body.clone().readUtf8().split('&')
        .filter { '=' in it }
        .associate { it.substringBefore('=').urlDecoded() to it.substringAfter('=').urlDecoded() }

    fun param(name: String): String? = form[name] ?: url.queryParameter(name)

    fun need(name: String): String = param(name) ?: throw Fail(400, "missing $name")

    val token: String = request.getHeader(TOKEN_HEADER) ?: ""

    /** The signed-in user, or the expired-session answer (HTTP 401, status 1004). */
    fun user(): JsonObject = state.userOfToken(token) ?: throw Fail(TOKEN_INVALID, "登录已过期", 401)

    private fun String.urlDecoded() = URLDecoder.decode(this, "UTF-8")

    companion object {
        const val TOKEN_HEADER = "X-Briletia-Access-Token"
        const val TOKEN_INVALID = 1004
    }
}

class Fail(val status: Int, msg: String, val http: Int = 200) : Exception(msg)

object Reply {
    private val gson = Gson()

    fun ok(data: Any? = null): MockResponse = body(200, mapOf("status" to 0, "msg" to "ok", "data" to data))

    fun error(status: Int, msg: String, http: Int = 200): MockResponse =
        body(http, mapOf("status" to status, "msg" to msg))

    private fun body(http: Int, map: Map<String, Any?>) = MockResponse().setResponseCode(http)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(map))
}
