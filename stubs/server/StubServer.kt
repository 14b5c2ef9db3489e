// Stands in for the app's backend server, which can't be had. It answers the same JSON API
// (POST <base>/api/<name>, JSON in, JSON out, HTTP 200) from its own in-memory state and the
// operator settings in settings.json. Only the JDK's HTTP server and Gson are used.
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class StubServer(
    settingsFile: File = File(System.getProperty("xchfs.settings", "stubs/server/settings.json"))
) {
    /** A recorded order. Nothing in this server ever marks an order paid. */
    data class Order(
        val orderNo: String,
        val userId: Int,
        val token: String,
        val levelId: Int,
        val money: String,
        val days: Int,
        val title: String,
        val merchantType: String,
        val payType: Int,
        /** "requestPayItem" or "requestOrder". */
        val endpoint: String,
        val terminalInfo: String?,
        val ip: String?,
        /** Seconds since the epoch. */
        val createTime: Long,
        val paid: Boolean = false
    )

    private class User(
        val id: Int,
        val token: String,
        val phone: String,
        var name: String,
        var avatar: String,
        /** Membership expiry, seconds since the epoch; 0 = never a member. */
        var memberUntil: Long = 0,
        var memberType: Int = 0,
        var remainNum: Int = 0,
        var loginNum: Int = 0,
        var isTourist: Int = 0
    )

    private val settings: JsonObject = loadSettings(settingsFile)
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val lock = Any()

    // All of the state below is guarded by lock.
    private val usersByToken = LinkedHashMap<String, User>()
    private val exchangeCodes = HashMap<String, Int>()
    private val feedbackList = ArrayList<String>()
    private val orderList = ArrayList<Order>()
    private var nextUserId = 1001
    private var nextOrderSeq = 1

    private var http: HttpServer? = null
    private var executor: ExecutorService? = null
    @Volatile private var boundPort = 0

    /** The port of the running server (0 before start). */
    val port: Int get() = boundPort

    /** "http://127.0.0.1:<port>/"; ApiConfig.BASE_URL takes this value. */
    val baseUrl: String get() = "http://127.0.0.1:$boundPort/"

    /** Port named in the settings file (8089 if absent). */
    val settingsPort: Int get() = settings.intOr("port", 8089)

    // ---------------------------------------------------------------- life cycle

    /** Binds 127.0.0.1:[port] (0 = any free port) and starts serving. Returns the bound port. */
    @Synchronized
    fun start(port: Int = 0): Int {
        check(http == null) { "StubServer already started on $boundPort" }
        // Binds only the loopback address, so only clients on the same machine can reach it.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        val pool = Executors.newCachedThreadPool { r ->
            Thread(r, "stub-server").apply { isDaemon = true }
        }
        server.executor = pool
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
        http = server
        executor = pool
        boundPort = server.address.port
        return boundPort
    }

    @Synchronized
    fun stop() {
        http?.stop(0)
        executor?.shutdownNow()
        executor?.awaitTermination(2, TimeUnit.SECONDS)
        http = null
        executor = null
    }

    // ---------------------------------------------------------------- test hooks

    /** Adds a one-time exchange code worth [days] days of membership. */
    fun addExchangeCode(code: String, days: Int) {
        synchronized(lock) { exchangeCodes[code.trim()] = days }
    }

    /**
     * Makes the user a member for [days] more days (from now, or from the current expiry if
     * later), with [memberType] (7 = counted in uses) and [remainNum] uses. False for an unknown
     * token.
     */
    fun grantMembership(token: String, days: Int, memberType: Int = 1, remainNum: Int = 0): Boolean =
        synchronized(lock) {
            val u = usersByToken[token] ?: return@synchronized false
            if (days > 0) extendMembership(u, days)
            u.memberType = memberType
            u.remainNum = remainNum
            true
        }

    /** A copy of the user's record (the requestUserDetail data plus token and phone), or null. */
    fun user(token: String): JsonObject? = synchronized(lock) {
        usersByToken[token]?.let { u -> userDetail(u).also { it.addProperty("token", u.token); it.addProperty("phone", u.phone) } }
    }

    /** Tokens of all current users, oldest first. */
    val tokens: List<String> get() = synchronized(lock) { usersByToken.keys.toList() }

    /** All feedback texts received, oldest first. */
    val feedback: List<String> get() = synchronized(lock) { feedbackList.toList() }

    /** All orders created, oldest first (all unpaid). */
    val orders: List<Order> get() = synchronized(lock) { orderList.toList() }

    // ---------------------------------------------------------------- dispatch

    private fun handle(ex: HttpExchange) {
        val answer: JsonObject = try {
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val path = ex.requestURI.path.trimEnd('/')
            // Paths under /notify/, which orders name as notify_url, fall to the not-found
            // refusal, so a payment callback is never acted on.
            when {
                path.startsWith("/api/") -> {
                    val req = parseBody(body)
                    if (req == null) refuse("请求格式错误") else api(path.removePrefix("/api/"), req)
                }
                path.startsWith("/pay/") -> payPage(path.removePrefix("/pay/"))
                else -> refuse("接口不存在")
            }
        } catch (e: Exception) {
            refuse("服务器错误：${e.javaClass.simpleName}")
        }
        val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /**
     * Every answer comes from this process's memory and settings.json, so users, exchange codes,
     * feedback and orders last only while the process runs, and no call reaches a payment provider
     * or chat service.
     */
    private fun api(name: String, req: JsonObject): JsonObject = synchronized(lock) {
        when (name) {
            "requestLogin" -> login(req)
            "requestUserDetail" -> withUser(req) { ok(data = userDetail(it)) }
            "requestTourist" -> withUser(req) { u ->
                u.isTourist = if (req.intOr("is_tourist", 1) == 1) 1 else 0
                ok("设置成功")
            }
            "requestLogout" -> withUser(req) { u ->
                val id = req.intOr("id", 0)
                if (id != 0 && id != u.id) refuse("账户信息不匹配")
                else {
                    usersByToken.remove(u.token)
                    ok("账户已注销")
                }
            }
            "requestUserEdit" -> withUser(req) { u ->
                req.str("name")?.trim()?.takeIf { it.isNotEmpty() }?.let { u.name = it }
                req.str("avatar")?.trim()?.takeIf { it.isNotEmpty() }?.let { u.avatar = it }
                ok("修改成功")
            }
            "requestUpRemainNum" -> withUser(req) { u ->
                if (u.memberType != 7 || u.remainNum <= 0) refuse("没有剩余使用次数")
                else {
                    u.remainNum -= 1
                    ok("使用成功", userDetail(u))
                }
            }
            "requestFeedback" -> withUser(req) {
                val content = req.str("content")?.trim().orEmpty()
                if (content.isEmpty()) refuse("请输入反馈内容")
                else {
                    feedbackList.add(content)
                    ok("反馈已提交")
                }
            }
            "requestExchange" -> withUser(req) { u ->
                val code = req.str("invite_code")?.trim().orEmpty()
                val days = exchangeCodes.remove(code)
                if (code.isEmpty() || days == null) refuse("兑换码无效")
                else {
                    extendMembership(u, days)
                    if (u.memberType == 0) u.memberType = 1
                    ok("兑换成功")
                }
            }
            "requestOpenTime" -> checkApp(req) { ok(data = JsonObject().apply { addProperty("open_time", settings.intOr("open_time", 3)) }) }
            "requestChannel" -> checkApp(req) {
                // A channel's setting is one entry, or a list of entries served as it is.
                val entry = section("channels").get(req.str("code").orEmpty())
                if (entry == null || entry.isJsonNull) refuse("渠道不存在")
                else ok(data = if (entry.isJsonArray) entry.deepCopy() else JsonArray().apply { add(entry.deepCopy()) })
            }
            "requestVipList" -> checkApp(req) { ok(data = tiers().deepCopy()) }
            "requestVipSet" -> ok(data = JsonObject().apply { add("data", section("vip_set").deepCopy()) })
            "requestVipData" -> {
                val entry = section("pay_data").objOrNull(req.str("code").orEmpty())
                if (entry == null) refuse("渠道不存在")
                else ok().apply { add("channel", JsonArray().apply { add(entry.deepCopy()) }) }
            }
            "requestPayType" -> {
                val list = JsonArray()
                settings.get("pay_types")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { c ->
                    list.add(JsonObject().apply { addProperty("code", c.asString) })
                }
                ok(data = list)
            }
            "payVersion" -> {
                val v = section("pay_version").get(req.str("channel").orEmpty())
                if (v == null || !v.isJsonPrimitive) refuse("渠道不存在")
                else ok(data = JsonObject().apply { addProperty("pay_version", v.asInt) })
            }
            "requestConfig" -> withUser(req) {
                val m = merchant(req.str("type"))
                if (m == null) refuse("商户不存在")
                else ok().apply { m.objOrNull("config")?.entrySet()?.forEach { (k, v) -> add(k, v.deepCopy()) } }
            }
            "requestPayItem" -> withUser(req) { u -> payItem(u, req) }
            "requestOrder" -> withUser(req) { u -> order(u, req) }
            else -> refuse("接口不存在")
        }
    }

    // ---------------------------------------------------------------- users

    private fun login(req: JsonObject): JsonObject {
        val phone = req.str("phone")?.trim().orEmpty()
        if (phone.isEmpty()) return refuse("请输入手机号")
        val user = usersByToken.values.firstOrNull { it.phone == phone } ?: User(
            id = nextUserId++,
            token = UUID.randomUUID().toString().replace("-", ""),
            phone = phone,
            name = "用户" + phone.takeLast(4),
            avatar = ""
        ).also { usersByToken[it.token] = it }
        user.loginNum += 1
        return ok("登录成功", JsonObject().apply {
            addProperty("id", user.id)
            addProperty("token", user.token)
            addProperty("phone", user.phone)
            addProperty("name", user.name)
            addProperty("avatar", user.avatar)
        })
    }

    private fun userDetail(u: User): JsonObject = JsonObject().apply {
        addProperty("id", u.id)
        addProperty("name", u.name)
        addProperty("avatar", u.avatar)
        if (u.memberUntil > now()) addProperty("member_time", u.memberUntil.toString())
        else add("member_time", JsonNull.INSTANCE)
        addProperty("member_type", u.memberType)
        addProperty("remain_num", u.remainNum)
        addProperty("login_num", u.loginNum)
        addProperty("is_tourist", u.isTourist)
    }

    private fun extendMembership(u: User, days: Int) {
        u.memberUntil = maxOf(u.memberUntil, now()) + days * 86_400L
    }

    private inline fun withUser(req: JsonObject, block: (User) -> JsonObject): JsonObject {
        val user = req.str("token")?.let { usersByToken[it] } ?: return refuse("登录已失效，请重新登录")
        return block(user)
    }

    private inline fun checkApp(req: JsonObject, block: () -> JsonObject): JsonObject {
        val appId = req.str("app_id")
        if (appId != null && appId != settings.str("app_id")) return refuse("应用不存在")
        return block()
    }

    // ---------------------------------------------------------------- orders

    private fun newOrder(u: User, req: JsonObject, endpoint: String): Pair<Order, JsonObject>? {
        val levelId = req.intOr("level_id", -1)
        val tier = tiers().map { it.asJsonObject }.firstOrNull { it.intOr("id", -2) == levelId } ?: return null
        val merchantType = req.str("merchant_type").orEmpty()
        val m = merchant(merchantType) ?: return null
        val days = tier.intOr("day_time", 0)
        val seq = nextOrderSeq++
        val created = now()
        val order = Order(
            orderNo = "XC" + SimpleDateFormat("yyyyMMddHHmmss").format(Date(created * 1000)) + "%06d".format(seq),
            userId = u.id,
            token = u.token,
            levelId = levelId,
            money = tier.str("money").orEmpty(),
            days = days,
            title = "VIP会员${days}天",
            merchantType = merchantType,
            payType = req.intOr("pay_type", 0),
            endpoint = endpoint,
            terminalInfo = req.str("terminal_info"),
            ip = req.str("ip"),
            createTime = created
        )
        orderList.add(order)
        return order to m
    }

    private fun payItem(u: User, req: JsonObject): JsonObject {
        val (o, m) = newOrder(u, req, "requestPayItem") ?: return orderRefusal(req)
        val config = m.objOrNull("config") ?: JsonObject()
        val ymdhms = SimpleDateFormat("yyyyMMddHHmmss")
        val expire = o.createTime + settings.intOr("order_expire_minutes", 30) * 60L
        // code_url, return_url and redirectUrl all lead back to this server's /pay/<order_no> page
        // rather than to a payment provider's cashier, and notify_url points at a /notify/ path
        // that this server does not handle.
        val payUrl = baseUrl + "pay/" + o.orderNo
        val payExtra = JsonObject().apply {
            for (k in listOf("mer_app_id", "openid", "buyer_id", "wx_app_id", "gh_ori_id", "path_url", "miniProgramType")) {
                addProperty(k, config.str(k).orEmpty())
            }
        }
        val fields = linkedMapOf(
            "appid_source" to config.str("gh_ori_id"),
            "body" to o.title,
            "member_ip" to o.ip,
            "merchant_id" to m.str("mer_no"),
            "notify_url" to baseUrl + "notify/" + o.merchantType,
            "order_no" to o.orderNo,
            "seller_email" to m.str("seller_email"),
            "store_name" to m.str("store_name"),
            "store_phone" to m.str("store_phone"),
            "terminal_info" to o.terminalInfo,
            "terminal_type" to "mobile",
            "title" to o.title,
            "total_fee" to o.money,
            "transtime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(o.createTime * 1000)),
            "code_url" to payUrl,
            "version" to m.str("version"),
            "mer_no" to m.str("mer_no"),
            "mer_key" to m.str("mer_key"),
            "mer_order_no" to o.orderNo,
            "create_time" to ymdhms.format(Date(o.createTime * 1000)),
            "expire_time" to ymdhms.format(Date(expire * 1000)),
            "order_amt" to o.money,
            "return_url" to payUrl,
            "create_ip" to o.ip,
            "goods_name" to o.title,
            "store_id" to m.str("store_id"),
            "product_code" to m.str("product_code"),
            "clear_cycle" to m.str("clear_cycle"),
            "pay_extra" to gson.toJson(payExtra),
            "redirectUrl" to payUrl
        )
        val data = JsonObject()
        fields.forEach { (k, v) -> data.addProperty(k, v) }
        data.addProperty("sign", sign(fields, config.str("signKey").orEmpty()))
        return ok(data = data)
    }

    private fun order(u: User, req: JsonObject): JsonObject {
        val (o, m) = newOrder(u, req, "requestOrder") ?: return orderRefusal(req)
        val config = m.objOrNull("config") ?: JsonObject()
        val key = config.str("signKey").orEmpty()
        if (o.payType == 1) {
            // prepayid is this server's own order number, not one issued by WeChat Pay's order
            // API, and the fields are signed with MD5 under the configured signKey. The reply
            // therefore only has the shape of a WeChat APP payment request.
            val fields = linkedMapOf(
                "appid" to config.str("wx_app_id"),
                "partnerid" to m.str("mer_no"),
                "prepayid" to o.orderNo,
                "noncestr" to UUID.randomUUID().toString().replace("-", ""),
                "timestamp" to now().toString(),
                "package" to "Sign=WXPay"
            )
            return ok(data = JsonObject().apply {
                addProperty("appId", fields["appid"])
                addProperty("partnerId", fields["partnerid"])
                addProperty("prepayId", fields["prepayid"])
                addProperty("nonceStr", fields["noncestr"])
                addProperty("timeStamp", fields["timestamp"])
                addProperty("packageValue", fields["package"])
                addProperty("sign", sign(fields, key))
            })
        }
        val biz = JsonObject().apply {
            addProperty("out_trade_no", o.orderNo)
            addProperty("total_amount", o.money)
            addProperty("subject", o.title)
            addProperty("product_code", m.str("product_code") ?: "QUICK_MSECURITY_PAY")
            addProperty("timeout_express", "${settings.intOr("order_expire_minutes", 30)}m")
        }
        // The order string has the shape of an Alipay app-pay request, but it is assembled and
        // MD5-signed here with the configured signKey, and no trade is opened with Alipay.
        val params = sortedMapOf(
            "app_id" to config.str("mer_app_id").orEmpty(),
            "biz_content" to gson.toJson(biz),
            "charset" to "utf-8",
            "method" to "alipay.trade.app.pay",
            "notify_url" to baseUrl + "notify/" + o.merchantType,
            "sign_type" to "MD5",
            "timestamp" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(o.createTime * 1000)),
            "version" to "1.0"
        )
        val signature = sign(params, key)
        val orderString = (params + ("sign" to signature)).entries
            .joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
        return ok().apply { addProperty("data", orderString) }
    }

    private fun orderRefusal(req: JsonObject): JsonObject =
        if (merchant(req.str("merchant_type")) == null) refuse("商户不存在") else refuse("会员套餐不存在")

    /** GET/POST /pay/<order_no>: the pay page of an order. It shows the order; it takes no payment. */
    private fun payPage(orderNo: String): JsonObject = synchronized(lock) {
        val o = orderList.firstOrNull { it.orderNo == orderNo } ?: return@synchronized refuse("订单不存在")
        ok("订单未支付", JsonObject().apply {
            addProperty("order_no", o.orderNo)
            addProperty("title", o.title)
            addProperty("money", o.money)
            addProperty("merchant_type", o.merchantType)
            addProperty("paid", o.paid)
        })
    }

    /** MD5 (upper-case hex) of "k1=v1&k2=v2&...&key=<signKey>" over the non-empty fields, sorted. */
    private fun sign(fields: Map<String, String?>, signKey: String): String {
        val text = fields.filterValues { !it.isNullOrEmpty() }.toSortedMap()
            .entries.joinToString("") { (k, v) -> "$k=$v&" } + "key=" + signKey
        return MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02X".format(it) }
    }

    // ---------------------------------------------------------------- settings and JSON helpers

    private fun tiers(): JsonArray = settings.get("tiers")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()

    private fun section(name: String): JsonObject = settings.objOrNull(name) ?: JsonObject()

    private fun merchant(code: String?): JsonObject? = code?.let { section("merchants").objOrNull(it) }

    private fun ok(result: String = "成功", data: JsonElement? = null): JsonObject = JsonObject().apply {
        addProperty("status", 1)
        addProperty("result", result)
        if (data != null) add("data", data)
    }

    private fun refuse(result: String): JsonObject = JsonObject().apply {
        addProperty("status", 0)
        addProperty("result", result)
    }

    private fun now(): Long = System.currentTimeMillis() / 1000

    companion object {
        private fun loadSettings(file: File): JsonObject {
            require(file.isFile) { "StubServer settings not found: ${file.absolutePath}" }
            return JsonParser.parseString(file.readText(Charsets.UTF_8)).asJsonObject
        }

        private fun parseBody(body: String): JsonObject? {
            if (body.isBlank()) return JsonObject()
            return try {
                JsonParser.parseString(body).takeIf { it.isJsonObject }?.asJsonObject
            } catch (e: Exception) {
                null
            }
        }

        private fun JsonObject.str(key: String): String? {
            val e = get(key) ?: return null
            return if (e.isJsonPrimitive) e.asString else null
        }

        private fun JsonObject.intOr(key: String, default: Int): Int =
            str(key)?.trim()?.let { it.toIntOrNull() ?: it.toDoubleOrNull()?.toInt() } ?: default

        private fun JsonObject.objOrNull(key: String): JsonObject? =
            get(key)?.takeIf { it.isJsonObject }?.asJsonObject
    }
}

/** Runs the stand-in on the port given as the first argument, or the settings port (8089). */
fun main(args: Array<String>) {
    val server = StubServer()
    val port = server.start(args.firstOrNull()?.toIntOrNull() ?: server.settingsPort)
    println("StubServer listening on ${server.baseUrl} (port $port)")
    val stopped = CountDownLatch(1)
    Runtime.getRuntime().addShutdownHook(Thread { server.stop(); stopped.countDown() })
    stopped.await()
}
