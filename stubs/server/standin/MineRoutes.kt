// Stands in for the app's API server: the mine page, its goods, messages and WeChat binding (mine.json).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

/** The mine page (mine.json beside this file): its config, recommended goods a page at a time, each user's messages, WeChat binding. */
object MineRoutes {
    fun register(server: StandInServer) {
        val mine = JsonParser.parseString(File("stubs/server/standin/mine.json").readText()).asJsonObject
        val pageSize = mine.get("page_size").asInt
        val inbox = mine.getAsJsonObject("messages")
        fun inboxOf(user: JsonObject): JsonObject {
            val phone = user.getAsJsonObject("user_info").get("phone").asString
            return inbox.getAsJsonObject(phone)
                ?: JsonObject().apply { addProperty("unread", 0); add("list", JsonArray()) }.also { inbox.add(phone, it) }
        }
        fun page(list: JsonArray, call: Call) = JsonArray().apply {
            val page = call.need("page").toInt()
            list.drop((page - 1) * pageSize).take(pageSize).forEach { add(it) }
        }

        server.route("GET", "mine/config") { call ->
            val user = call.state.userOfToken(call.token)
            Reply.ok(mine.getAsJsonObject("config").deepCopy().apply {
                add("user_info", user?.get("user_info"))
                addProperty("unread_msg", user?.let { inboxOf(it).get("unread").asInt } ?: 0)
            })
        }
        server.route("GET", "mine/recommends") { call ->
            Reply.ok(JsonObject().apply { add("goods", page(mine.getAsJsonArray("goods"), call)) })
        }
        server.route("GET", "message/list") { call ->
            val box = inboxOf(call.user())
            box.addProperty("unread", 0)
            Reply.ok(JsonObject().apply { add("messages", page(box.getAsJsonArray("list"), call)) })
        }
        server.route("POST", "user/bind_wx") { call ->
            val me = call.user()
            (me.getAsJsonArray("wx") ?: JsonArray().also { me.add("wx", it) }).add(call.need("code"))
            val info = me.getAsJsonObject("user_info").apply { addProperty("bind_wechat", 1) }
            Reply.ok(JsonObject().apply { add("user_info", info) })
        }
    }
}
