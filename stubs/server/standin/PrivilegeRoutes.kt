package standin

import com.google.gson.JsonParser
import java.io.File

/** The privilege tab's page config (privilege.json beside this file): hot services, categories, banners. */
object PrivilegeRoutes {
    fun register(server: StandInServer) {
        val config = JsonParser.parseString(File("stubs/server/standin/privilege.json").readText())
        server.route("GET", "privilege/config") { Reply.ok(config) }
    }
}
