// Stands in for the app's API server: the privilege tab's page config (privilege.json).
package standin

import com.google.gson.JsonParser
import java.io.File

/** The privilege tab's page config (privilege.json beside this file): hot services, categories, banners. */
object PrivilegeRoutes {
    fun register(server: StandInServer) {
        server.state.data.add("privilege", JsonParser.parseString(File("stubs/server/standin/privilege.json").readText()))
        server.route("GET", "privilege/config") { call -> Reply.ok(call.state.data.get("privilege")) }
    }
}
