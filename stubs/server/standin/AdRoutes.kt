// Stands in for the app's API server: the ad groups per position and the ad click reports.
package standin

import com.google.gson.JsonArray

/** Ad groups per position, and the click reports. */
object AdRoutes {
    fun register(server: StandInServer) {
        server.route("GET", "ad/position") { call ->
            Reply.ok(call.state.data.getAsJsonObject("ads").get(call.need("position")) ?: JsonArray())
        }
        server.route("POST", "ad/click") { call ->
            val clicks = call.state.data.getAsJsonArray("ad_clicks") ?: JsonArray().also { call.state.data.add("ad_clicks", it) }
            clicks.add("${call.need("position")}/${call.need("id")}")
            Reply.ok()
        }
    }
}
