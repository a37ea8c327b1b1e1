// Stands in for the app's API server: the clipboard look-ups, search and tokens (main.json).
package standin

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/** The clipboard look-ups: goods by search keyword (a link or a shop token) and app tokens (main.json). */
object MainRoutes {
    private const val NOT_FOUND = 1923 // ErrorCodes.GOODS_NOT_FOUND

    fun register(server: StandInServer) {
        val data = JsonParser.parseString(File("stubs/server/standin/main.json").readText()).asJsonObject
        server.route("GET", "search") { call -> Reply.ok(data.find("search", call.need("keyword"))) }
        server.route("GET", "token/info") { call ->
            call.need("city_id")
            Reply.ok(JsonObject().apply { add("popup_info", data.find("tokens", call.need("token"))) })
        }
    }

    private fun JsonObject.find(table: String, key: String) =
        getAsJsonObject(table).get(key) ?: throw Fail(NOT_FOUND, "未找到")
}
