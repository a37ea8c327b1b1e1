package standin

import com.google.gson.JsonObject
import kotlin.random.Random

/** SMS codes, login, logout, user info and the circle-sharing switch. */
object UserRoutes {
    private const val CODE_EXPIRED = 1911
    private const val BAD_PHONE = 1912
    private const val WRONG_CODE = 1915
    private const val NEED_PHONE = 1917

    fun register(server: StandInServer) {
        server.route("POST", "sms/send") { call ->
            val phone = call.need("mobile")
            if (!phone.matches(Regex("1\\d{10}"))) throw Fail(BAD_PHONE, "手机号格式不正确")
            val code = "%06d".format(Random.nextInt(1_000_000))
            call.state.smsCodes[phone] = code
            println("[sms gateway] to $phone: $code")
            Reply.ok()
        }
        server.route("POST", "user/login/phone") { call ->
            login(call, checkCode(call, call.need("mobile")))
        }
        server.route("POST", "user/login/wx") { call ->
            val wxCode = call.need("code")
            val bound = call.state.users.entrySet().firstOrNull { (_, u) ->
                u.asJsonObject.getAsJsonArray("wx")?.any { it.asString == wxCode } == true
            }
            if (bound != null) return@route login(call, bound.key)
            val phone = call.param("mobile").orEmpty()
            if (phone.isEmpty()) throw Fail(NEED_PHONE, "请绑定手机号")
            checkCode(call, phone)
            user(call, phone).getAsJsonArray("wx").add(wxCode)
            user(call, phone).getAsJsonObject("user_info").addProperty("bind_wechat", 1)
            login(call, phone)
        }
        server.route("POST", "user/logout") { call ->
            call.user()
            call.state.sessions.remove(call.token)
            Reply.ok()
        }
        server.route("GET", "user/info") { call -> Reply.ok(call.user().get("user_info")) }
        server.route("POST", "user/circle") { call ->
            val info = call.user().getAsJsonObject("user_info")
            info.addProperty("open_circle", call.need("open").toInt())
            Reply.ok(JsonObject().apply { add("user_info", info) })
        }
    }

    private fun checkCode(call: Call, phone: String): String {
        val sent = call.state.smsCodes[phone] ?: throw Fail(CODE_EXPIRED, "验证码已过期")
        if (sent != call.need("sms_code")) throw Fail(WRONG_CODE, "验证码错误")
        call.state.smsCodes.remove(phone)
        return phone
    }

    private fun user(call: Call, phone: String): JsonObject =
        call.state.users.getAsJsonObject(phone) ?: call.state.newUser(phone)

    private fun login(call: Call, phone: String) = Reply.ok(JsonObject().apply {
        addProperty("token", call.state.newSession(phone))
        addProperty("expires_in", 7 * 24 * 3600)
        add("user_info", user(call, phone).get("user_info"))
    })
}
