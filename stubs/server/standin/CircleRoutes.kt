// Stands in for the app's API server: the circle tab's actions and articles (circle.json).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/**
 * The circle tab: action pages (with their banners) and article pages (with weather and hot search), from
 * circle.json, kept in the server's state under "circle". Each user's circle switch is in UserRoutes.
 */
object CircleRoutes {
    fun register(server: StandInServer) {
        server.state.data.add("circle", JsonParser.parseString(File("stubs/server/standin/circle.json").readText()))
        server.route("GET", "circle/actions") { call ->
            val page = page(call)
            val data = data(call)
            Reply.ok(JsonObject().apply {
                add("circles", slice(data, "circles", page))
                add("banners", data.get("banners"))
                if (page == 1) {
                    add("opt_banner", data.get("opt_banner"))
                    add("opt_banner_position", data.get("opt_banner_position"))
                }
            })
        }
        server.route("GET", "circle/articles") { call ->
            val data = data(call)
            Reply.ok(JsonObject().apply {
                add("articles", slice(data, "articles", page(call)))
                add("banners", data.get("article_banners"))
                add("weather", data.get("weather"))
                add("hot", data.get("hot"))
            })
        }
    }

    private fun page(call: Call): Int =
        call.need("page").toIntOrNull()?.takeIf { it >= 1 } ?: throw Fail(400, "page 无效")

    private fun data(call: Call): JsonObject = call.state.data.getAsJsonObject("circle")

    private fun slice(data: JsonObject, key: String, page: Int): JsonArray {
        val all = data.getAsJsonArray(key)
        val size = data.get("page_size").asInt
        return JsonArray().apply { (((page - 1) * size) until minOf(page * size, all.size())).forEach { add(all[it]) } }
    }
}
