package standin

/** The app config with its tabs and search white list. */
object ConfigRoutes {
    fun register(server: StandInServer) {
        server.route("GET", "app/config") { Reply.ok(it.state.data.get("config")) }
    }
}
