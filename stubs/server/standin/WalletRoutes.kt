// Stands in for the app's API server: each user's wallet, records, withdrawals and account (wallet.json).
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import java.io.File
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

/** Each user's wallet (wallet.json beside this file): balance, records a page at a time, withdrawals and account. */
object WalletRoutes {
    private const val PAGE_SIZE = 10
    private const val BAD_REQUEST = 400
    private var nextAccountId = 2001

    fun register(server: StandInServer) {
        val wallets = JsonParser.parseString(File("stubs/server/standin/wallet.json").readText()).asJsonObject
        fun wallet(call: Call): JsonObject {
            val phone = call.user().getAsJsonObject("user_info").get("phone").asString
            return wallets.getAsJsonObject(phone) ?: JsonObject().apply {
                addProperty("balance", 0); addProperty("unconfirmed", 0); addProperty("total_rc_amount", 0)
                addProperty("rule_desc", ""); add("receipts", JsonArray()); add("withdrawals", JsonArray())
            }.also { wallets.add(phone, it) }
        }

        server.route("GET", "wallet/info") { call ->
            Reply.ok(wallet(call).deepCopy().apply { remove("receipts"); remove("withdrawals") })
        }
        server.route("GET", "wallet/receipts") { call ->
            Reply.ok(JsonObject().apply { add("rclist", page(call, wallet(call).getAsJsonArray("receipts"))) })
        }
        server.route("GET", "wallet/withdrawals") { call ->
            Reply.ok(JsonObject().apply { add("withdrawals", page(call, wallet(call).getAsJsonArray("withdrawals"))) })
        }
        server.route("POST", "wallet/withdraw") { call ->
            val wallet = wallet(call)
            val amount = BigDecimal(call.need("amount"))
            val balance = wallet.get("balance").asBigDecimal
            if (amount > balance) throw Fail(BAD_REQUEST, "超过最大可提现金额")
            val account = wallet.get("rc_account")?.takeIf { it.isJsonObject }?.asJsonObject
            if (account == null || account.get("id").asString != call.need("account_id")) {
                throw Fail(BAD_REQUEST, "请先绑定提现账户")
            }
            wallet.addProperty("balance", balance - amount)
            val record = JsonObject().apply {
                addProperty("title", "提现到支付宝"); addProperty("amount", amount)
                addProperty("time", SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())); addProperty("status_desc", "审核中")
            }
            wallet.add("withdrawals", JsonArray().apply { add(record); addAll(wallet.getAsJsonArray("withdrawals")) })
            Reply.ok()
        }
        server.route("POST", "wallet/account/bind") { call -> saveAccount(call, wallet(call)) }
        server.route("POST", "wallet/account/update") { call ->
            val wallet = wallet(call)
            if (wallet.get("rc_account")?.isJsonObject != true) throw Fail(BAD_REQUEST, "请先绑定提现账户")
            saveAccount(call, wallet)
        }
    }

    private fun page(call: Call, records: JsonArray): JsonArray {
        val from = ((call.param("page")?.toIntOrNull() ?: 1) - 1) * PAGE_SIZE
        return JsonArray().apply { records.drop(from).take(PAGE_SIZE).forEach { add(it) } }
    }

    private fun saveAccount(call: Call, wallet: JsonObject): MockResponse {
        val name = call.need("real_name")
        val number = call.need("account_number")
        if (name.isBlank() || number.isBlank()) throw Fail(BAD_REQUEST, "请填写姓名和账号")
        val old = wallet.get("rc_account")?.takeIf { it.isJsonObject }?.asJsonObject
        val account = JsonObject().apply {
            addProperty("id", old?.get("id")?.asInt ?: nextAccountId++)
            addProperty("real_name", name); addProperty("account_number", number)
        }
        wallet.add("rc_account", account)
        return Reply.ok(JsonObject().apply { add("rc_account", account) })
    }
}
