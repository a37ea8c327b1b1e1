// Stands in for the app's API server, which can't be had: a small working server on this machine that keeps
// its state and answers each call from it. It loads the JSON files beside this file: data.json (the app config,
// ad groups and users), circle.json, main.json, mine.json, privilege.json and wallet.json (through their routes).
package standin

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class StandInServer(dataFile: File = File("stubs/server/standin/data.json")) {

    val state = State.load(dataFile)
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    private val routes = HashMap<String, (Call) -> MockResponse>()
    private var server: MockWebServer? = null

    init {
        ConfigRoutes.register(this)
        AdRoutes.register(this)
        UserRoutes.register(this)
        CircleRoutes.register(this)
        PrivilegeRoutes.register(this)
        MainRoutes.register(this)
        WalletRoutes.register(this)
        MineRoutes.register(this)
    }

    /** Adds a route: [method] and [path] as the app calls them, e.g. ("GET", "app/config"). */
    fun route(method: String, path: String, handler: (Call) -> MockResponse) {
        routes["$method $path"] = handler
    }

    fun start(port: Int) {
        server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
            }
            start(port)
        }
    }

    fun shutdown() {
        server?.shutdown()
        server = null
    }

    private fun answer(request: RecordedRequest): MockResponse {
        requests += request
        println("[server] ${request.method} ${request.path} ${request.headers.toMultimap()}")
        val call = Call(request, state)
        val handler = routes["${request.method} ${call.path}"]
            ?: return Reply.error(404, "no such call", 404)
        return try {
            synchronized(state) { handler(call) }
        } catch (f: Fail) {
            Reply.error(f.status, f.message ?: "", f.http)
        }
    }
}
