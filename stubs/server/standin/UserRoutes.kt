// Stands in for the app's API server: users, their SMS and image codes, logins and sessions.
package standin

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import kotlin.random.Random

/**
 * SMS and image codes (logged, as a gateway would), login, logout, user info and the
 * circle-sharing switch. A phone's second SMS needs the image code, and so does one after three
 * wrong SMS codes.
 */
object UserRoutes {
    private const val CODE_EXPIRED = 1911
    private const val SEND_FAILED = 1912
    private const val NEED_CAPTCHA = 1913
    private const val WRONG_CAPTCHA = 1914
    private const val WRONG_CODE = 1915
    private const val NEED_PHONE = 1917
    private const val PHONE_BOUND = 1918

    fun register(server: StandInServer) {
        server.route("POST", "sms/send") { call ->
            val phone = call.need("mobile")
            // The gateway reaches the carriers' 13x-19x numbers only.
            if (!phone.matches(Regex("1[3-9]\\d{9}"))) throw Fail(SEND_FAILED, "短信发送失败")
            if (phone in call.state.captchaPhones) {
                val key = call.param("captcha_id").orEmpty()
                if (key.isEmpty()) throw Fail(NEED_CAPTCHA, "请输入图形验证码")
                if (call.state.imageCodes.remove(key) != call.param("captcha_code")) throw Fail(WRONG_CAPTCHA, "图形验证码错误")
            }
            val code = "%06d".format(Random.nextInt(1_000_000))
            call.state.smsCodes[phone] = code
            call.state.captchaPhones += phone
            println("[sms gateway] to $phone: $code")
            Reply.ok()
        }
        server.route("GET", "h5/captcha") { call ->
            val key = call.need("key")
            val code = "%04d".format(Random.nextInt(10_000))
            call.state.imageCodes[key] = code
            println("[captcha] $key: $code")
            MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png(code)))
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
            if ((call.state.users.getAsJsonObject(phone)?.getAsJsonArray("wx")?.size() ?: 0) > 0) {
                throw Fail(PHONE_BOUND, "手机号已绑定其他微信账号")
            }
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
        if (sent != call.need("sms_code")) {
            val wrong = (call.state.wrongCodes[phone] ?: 0) + 1
            call.state.wrongCodes[phone] = wrong
            if (wrong < 3) throw Fail(WRONG_CODE, "验证码错误")
            call.state.smsCodes.remove(phone)
            call.state.wrongCodes.remove(phone)
            call.state.captchaPhones += phone
            throw Fail(NEED_CAPTCHA, "请输入图形验证码")
        }
        call.state.smsCodes.remove(phone)
        call.state.wrongCodes.remove(phone)
        return phone
    }

    private fun user(call: Call, phone: String): JsonObject =
        call.state.users.getAsJsonObject(phone) ?: call.state.newUser(phone)

    private fun login(call: Call, phone: String) = Reply.ok(JsonObject().apply {
        addProperty("token", call.state.newSession(phone))
        addProperty("expires_in", 7 * 24 * 3600)
        add("user_info", user(call, phone).get("user_info"))
    })

    /** The code's digits in seven-segment bars (segment bits a..g), needing no font. */
    private fun png(code: String): ByteArray {
        val segments = intArrayOf(0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F)
        val bars = arrayOf(intArrayOf(0, 0, 12, 2), intArrayOf(10, 0, 2, 11), intArrayOf(10, 11, 2, 11),
            intArrayOf(0, 20, 12, 2), intArrayOf(0, 11, 2, 11), intArrayOf(0, 0, 2, 11), intArrayOf(0, 10, 12, 2))
        val image = BufferedImage(16 * code.length + 8, 30, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(0xEEEEEE)
        g.fillRect(0, 0, image.width, image.height)
        g.color = Color(0x333333)
        code.forEachIndexed { i, c ->
            bars.forEachIndexed { s, b ->
                if (segments[c - '0'] shr s and 1 == 1) g.fillRect(6 + 16 * i + b[0], 4 + b[1], b[2], b[3])
            }
        }
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
