// Stands in for the app's API server: the app config with its tabs.
package standin

/** The app config with its tabs and search white list. */
object ConfigRoutes {
    fun register(server: StandInServer) {
        server.route("GET", "app/config") { Reply.ok(it.state.data.get("config")) }
    }
}
