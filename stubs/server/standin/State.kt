// Stands in for the app's API server: the server's state, what data.json holds plus its sessions and codes.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.UUID

/** The server's data: what data.json holds, plus the sessions and codes it issues while running. */
class State(val data: JsonObject) {
    val sessions = HashMap<String, String>()      // token -> phone
    val smsCodes = HashMap<String, String>()      // phone -> code
    val imageCodes = HashMap<String, String>()    // captcha key -> code
    val captchaPhones = HashSet<String>()         // phones whose next SMS needs the image code
    val wrongCodes = HashMap<String, Int>()       // phone -> wrong SMS codes in a row

    val users: JsonObject get() = data.getAsJsonObject("users")

    fun userOfToken(token: String): JsonObject? = sessions[token]?.let { users.getAsJsonObject(it) }

    fun newSession(phone: String): String = UUID.randomUUID().toString().also { sessions[it] = phone }

    fun newUser(phone: String): JsonObject {
        val id = users.size() + 1001
        val info = JsonObject().apply {
            addProperty("id", id); addProperty("nickname", "用户" + phone.takeLast(4)); addProperty("phone", phone)
        }
        return JsonObject().apply { add("user_info", info); add("wx", JsonArray()) }.also { users.add(phone, it) }
    }

    companion object {
        fun load(file: File) = State(JsonParser.parseString(file.readText()).asJsonObject)
    }
}
