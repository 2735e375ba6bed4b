// A plain stand-in for the shop's server, which no registry serves: the operations of its gate. The catalogue,
// locations, languages and news come from shop.json; accounts, favourites and orders live in memory.
package com.dortatix.dortatix.stubs.shop

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import kotlin.math.roundToInt

/**
 * Answers the app's gate operations from the parsed shop document and from in-memory maps keyed by
 * account id (accounts, passwords, wishlists) and by order id, which counts up from 1001. run
 * picks a branch by the form's op and throws ShopError with an HTTP code when a part is missing or
 * an id is unknown. Records pass through local, which drops OWN_KEYS, keeps the text in the asked
 * language or else the first one, and puts base before strings starting with "/". Orders with
 * paymethod 1 or 5 stay unpaid until pay marks them. Totals are worked out again from current
 * prices, so 2 × 3.5 plus 1 × 1.25 gives 8.25, answered as 8.
 */
class Shop(private val data: JsonObject) {
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val accounts = LinkedHashMap<String, JsonObject>()
    private val passwords = HashMap<String, String>()
    private val wishlists = HashMap<String, LinkedHashSet<String>>()
    private val orders = LinkedHashMap<Long, JsonObject>()
    private var nextOrderId = 1001L

    fun json(element: JsonElement): ByteArray = gson.toJson(element).toByteArray(Charsets.UTF_8)

    /** Runs the operation named by the form's `op`; `base` is this server's URL, for the links it answers. */
    fun run(form: Map<String, String>, base: String): JsonElement {
        fun p(name: String) = form[name] ?: throw ShopError(400, "part $name missing")
        val lang = form["language"] ?: ""
        return when (p("op")) {
            "user_reg" -> register(p("email"), p("password"), form["fb"]?.let { "fb" to it } ?: form["google"]?.let { "google" to it }, form["login"])
            "user_auth" -> idOf(accounts.values.firstOrNull { it.str("email").equals(p("email"), true) && passwords[it.str("id")] == p("password") && p("password").isNotEmpty() }
                ?: throw ShopError(401, "wrong e-mail or password"))
            "user_authNet" -> idOf(accounts.values.firstOrNull { p("net") in setOf("fb", "google") && it.str(p("net")) == p("id") && p("id").isNotEmpty() }
                ?: throw ShopError(404, "no account linked to this ${form["net"]} id"))
            "get_user" -> account(p("client"))
            "user_update" -> ok(account(p("client")).apply {
                addProperty("login", p("login")); addProperty("phone", p("phone")); addProperty("gender", p("gender")); addProperty("updated", now())
            })
            // The app edits one address: saving replaces it, and "[]" deletes it.
            "set_user_addr" -> ok(account(p("client")).apply { add("adr", if (p("addr") == "[]") JsonArray() else JsonArray().apply { add(address(p("addr"))) }) })
            "set_user_password" -> {
                val id = account(p("client")).str("id")
                if (passwords[id] != p("password")) throw ShopError(403, "wrong password")
                ok(passwords.put(id, p("newpassword")))
            }
            "recovery_password" -> {
                val user = accounts.values.firstOrNull { it.str("email").equals(p("email"), true) && p("email").isNotEmpty() } ?: throw ShopError(404, "unknown e-mail")
                val newPassword = (100000..999999).random().toString()
                passwords[user.str("id")] = newPassword
                ok(println("Mail to ${user.str("email")} (domain ${p("domain")}): your new password is $newPassword"))
            }
            "get_wishlist" -> JsonArray().apply { wishlist(p("client")).forEach { add(product(it, lang, base).apply { addProperty("favorite", 1) }) } }
            "set_wishlist" -> {
                val list = wishlist(p("client"))
                val id = product(p("id"), lang, base).str("id")
                ok(when (p("status")) {
                    "1" -> list.add(id)
                    "0" -> list.remove(id)
                    else -> throw ShopError(400, "status must be 1 or 0")
                })
            }
            "clear_wishlist" -> ok(wishlist(p("client")).clear())
            "create_order" -> createOrder(form, base)
            "get_orders" -> JsonArray().apply {
                val client = account(p("client")).str("id")
                orders.values.reversed().filter { it.str("client") == client && it.str("domain") == p("domain") }.forEach { add(history(it, lang, base)) }
            }
            "get_order_status" -> JsonObject().apply { addProperty("status", if (order(p("id")).get("paid").asBoolean) "success" else "wait") }
            "get_news" -> JsonArray().apply {
                list("news").filter { it.str("domain") == p("domain") }.forEach { news ->
                    add(local(news, lang, base).apply { listOf("title", "anno", "body").forEach { addProperty(it, b64(str(it))) } })
                }
            }
            "get_domain" -> {
                val ip = p("ip")
                local(list("domains").firstOrNull { d -> d["ips"].asJsonArray.any { ip.startsWith(it.asString) } } ?: list("domains").first(), lang, base)
            }
            "get_domains" -> JsonArray().apply { list("domains").forEach { add(local(it, lang, base)) } }
            "get_languages" -> JsonArray().apply { val d = domain(p("domain")); list("languages").filter { l -> l["domains"].asJsonArray.any { it.asString == d } }.forEach { add(local(it, lang, base)) } }
            "get_currency" -> JsonArray().apply { val d = domain(p("domain")); list("currencies").filter { it.str("domain") == d }.forEach { add(local(it, lang, base)) } }
            "get_locations" -> JsonArray().apply { val d = domain(p("domain")); list("locations").filter { it.str("domain") == d }.forEach { add(local(it, lang, base)) } }
            "get_banner" -> domain(p("domain")).let { d -> list("banners").firstOrNull { it.str("domain") == d }?.let { local(it, lang, base) } }
                ?: JsonObject().apply { addProperty("error", "no banner") }
            "get_goods" -> goods(form, lang, base)
            "get_recommend" -> JsonArray().apply {
                domain(p("domain"))
                val category = form["category"] ?: ""
                list("goods").filter { it.str("recom") == "1" && (category in setOf("", "0000") || it.str("category") == category) }.forEach { add(product(it.str("id"), lang, base)) }
            }
            "get_subcategories" -> JsonArray().apply { domain(p("domain")); list("subcategories").filter { it.str("parent") == p("category") }.forEach { add(local(it, lang, base)) } }
            "get_product" -> domain(p("domain")).let { product(p("id"), lang, base) }
            else -> throw ShopError(400, "unknown op ${form["op"]}")
        }
    }

    private fun register(email: String, password: String, social: Pair<String, String>?, login: String?): JsonObject {
        val known = accounts.values.firstOrNull { social != null && it.str(social.first) == social.second }
            ?: accounts.values.firstOrNull { email.isNotEmpty() && it.str("email").equals(email, true) }
        if (social == null && (email.isEmpty() || password.isEmpty())) throw ShopError(400, "e-mail and password required")
        if (social != null && social.second.isEmpty()) throw ShopError(400, "${social.first} id required")
        if (known != null && social == null) throw ShopError(409, "e-mail already registered")
        // A social sign-up with a known e-mail links the social id to that account.
        val user = known ?: JsonObject().apply {
            val id = (accounts.size + 1).toString()
            addProperty("id", id); addProperty("login", login ?: ""); addProperty("phone", ""); addProperty("email", email)
            addProperty("updated", now()); addProperty("gender", ""); add("adr", JsonArray())
            listOf("fb", "google", "inst", "apple").forEach { addProperty(it, "") }
            addProperty("status", 1); addProperty("authMethod", social?.first ?: "email")
            accounts[id] = this
            passwords[id] = password
        }
        social?.let { user.addProperty(it.first, it.second) }
        return idOf(user)
    }

    private fun createOrder(form: Map<String, String>, base: String): JsonObject {
        fun p(name: String) = form[name] ?: throw ShopError(400, "part $name missing")
        val domain = domain(p("domain"))
        val client = p("client").let { if (it == "0") it else account(it).str("id") }
        if (list("locations").none { it.str("id") == p("location") && it.str("domain") == domain }) throw ShopError(400, "unknown location")
        val cart = try {
            JsonParser.parseString(p("order")).asJsonObject
        } catch (e: Exception) {
            throw ShopError(400, "order must be a JSON object of product id to quantity")
        }
        if (cart.size() == 0) throw ShopError(400, "empty order")
        val items = cart.entrySet().map { (id, qty) -> product(id, "", base).str("id") to (qty.asJsonPrimitive.asString.toIntOrNull() ?: 0) }
        if (items.any { it.second < 1 }) throw ShopError(400, "quantities must be whole numbers above 0")
        if (p("paymethod") == "5" && p("paymentToken").isEmpty()) throw ShopError(400, "Google Pay token missing")
        val id = nextOrderId++
        val order = JsonObject().apply {
            addProperty("id", id); addProperty("client", client); addProperty("domain", domain); addProperty("date", SimpleDateFormat("dd.MM.yyyy HH:mm").format(Date()))
            // Online card payments wait for the payment page; Google Pay has no gateway here to charge its token.
            addProperty("paid", p("paymethod") !in setOf("1", "5"))
            add("items", JsonObject().apply { items.forEach { (pid, qty) -> addProperty(pid, qty) } })
            add("data", JsonObject().apply {
                addProperty("cartName", p("name")); addProperty("cartTel", p("phone"))
                listOf("street", "house", "entrance", "building", "apartment", "floor").forEachIndexed { i, f -> addProperty("adr${i + 1}", p(f)) }
                listOf("day", "time", "change").forEach { addProperty(it, p(it)) }
                addProperty("people", p("person")); addProperty("comment", p("comment")); addProperty("payment-method", p("paymethod"))
            })
        }
        orders[id] = order
        return JsonObject().apply {
            addProperty("id", id)
            addProperty("url", if (p("paymethod") == "1") "$base/pay/$id" else null)
            add("link3ds", null)
        }
    }

    private fun history(order: JsonObject, lang: String, base: String) = JsonObject().apply {
        val items = order["items"].asJsonObject.entrySet().map { (id, qty) -> product(id, lang, base) to qty.asInt }
        addProperty("id", order.str("id")); addProperty("date", order.str("date"))
        // Accepted (status 3, delivery 0: preparing) once paid or paid on delivery; new (1) while awaiting payment.
        addProperty("status", if (order["paid"].asBoolean) "3" else "1"); addProperty("statusdel", if (order["paid"].asBoolean) "0" else "-1")
        add("data", order["data"])
        add("order", JsonArray().apply {
            items.forEach { (p, qty) -> add(JsonObject().apply { listOf("id", "image", "weight", "name", "price").forEach { k -> addProperty(k, p.str(k)) }; addProperty("qty", qty.toString()); add("ingredients", p["ingredients"]) }) }
        })
        addProperty("qty", items.sumOf { it.second })
        addProperty("summ", items.sumOf { (p, qty) -> p.str("price").toDouble() * qty }.roundToInt())
    }

    private fun goods(form: Map<String, String>, lang: String, base: String): JsonObject {
        fun p(name: String) = form[name] ?: throw ShopError(400, "part $name missing")
        domain(p("domain"))
        val subcategory = form["subcategory"] ?: "0"
        val found = list("goods").filter { g ->
            (form["category"] == null || g.str("category") == form["category"]) && (subcategory == "0" || g.str("subtype") == subcategory) &&
                (form["vegan"] == null || g.str("vegan") == form["vegan"]) && (form["spicy"] == null || g.str("spicy") == form["spicy"]) &&
                (!g.has("locations") || g["locations"].asJsonArray.any { it.asString == form["location"] })
        }.map { product(it.str("id"), lang, base) }
        val sort = form["sort"] ?: "pop+"
        val sorted = when (sort.dropLast(1)) {
            "name" -> found.sortedBy { it.str("name") }
            "price" -> found.sortedBy { it.str("price").toDouble() }
            "pop" -> found.sortedBy { it.str("popularity").toDouble() }
            else -> throw ShopError(400, "unknown sort $sort")
        }.let { if (sort.endsWith("-")) it.reversed() else if (sort.endsWith("+")) it else throw ShopError(400, "unknown sort $sort") }
        return JsonObject().apply { addProperty("count", sorted.size); add("data", JsonArray().apply { sorted.forEach { add(it) } }) }
    }

    fun pay(id: String) = order(id).addProperty("paid", true)

    fun sumOf(id: String) = history(order(id), "", "").get("summ").asInt

    /** The sign of a paid order's link back to the app: base64 of {"id", "summ", "currency"}, with '=', '/' and '+' as '~', '_' and '-'. */
    fun sign(id: String): String {
        val order = order(id)
        val currency = list("domains").first { it.str("id") == order.str("domain") }.str("currency")
        val json = JsonObject().apply { addProperty("id", order.str("id")); addProperty("summ", sumOf(id)); addProperty("currency", currency) }
        return b64(gson.toJson(json)).replace('=', '~').replace('/', '_').replace('+', '-')
    }

    /** The KML polygon of a location's delivery area. */
    fun kml(locationId: String): String {
        val location = list("locations").firstOrNull { it.str("id") == locationId } ?: throw ShopError(404, "unknown location")
        val coordinates = location.str("area").split(' ').joinToString(" ") { "$it,0" }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark><name>${location.str("url")}</name>" +
            "<Polygon><outerBoundaryIs><LinearRing><coordinates>$coordinates</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark></Document></kml>"
    }

    private fun product(id: String, lang: String, base: String): JsonObject {
        val found = list("goods").firstOrNull { it.str("id") == id } ?: throw ShopError(404, "unknown product $id")
        // Every Datum key, each a string (the app reads get_product through Any); ingredients an object.
        return local(found, lang, base).let { p ->
            JsonObject().apply { DATUM.forEach { k -> addProperty(k, if (p.has(k)) p.str(k) else "") }; add("ingredients", p["ingredients"] ?: JsonObject()) }
        }
    }

    /** A copy of a data-file record: texts in the language asked for, paths as this server's URLs, its own keys dropped. */
    private fun local(record: JsonObject, lang: String, base: String): JsonObject = JsonObject().apply {
        record.entrySet().filter { it.key !in OWN_KEYS }.forEach { (k, v) ->
            add(k, if (k in TEXTS && v.isJsonObject) v.asJsonObject.let { it[lang] ?: it.entrySet().first().value } else urls(v, base))
        }
    }

    private fun urls(v: JsonElement, base: String): JsonElement = when {
        v.isJsonPrimitive && v.asJsonPrimitive.isString && v.asString.startsWith("/") -> JsonPrimitive(base + v.asString)
        v.isJsonObject -> JsonObject().apply { v.asJsonObject.entrySet().forEach { (k, e) -> add(k, urls(e, base)) } }
        else -> v
    }

    private fun list(name: String) = data[name].asJsonArray.map { it.asJsonObject }
    private fun domain(id: String) = list("domains").firstOrNull { it.str("id") == id }?.str("id") ?: throw ShopError(404, "unknown domain $id")
    private fun account(id: String) = accounts[id] ?: throw ShopError(404, "unknown client $id")
    private fun wishlist(client: String) = wishlists.getOrPut(account(client).str("id")) { LinkedHashSet() }
    private fun order(id: String) = id.toLongOrNull()?.let { orders[it] } ?: throw ShopError(404, "unknown order $id")
    private fun idOf(user: JsonObject) = JsonObject().apply { addProperty("id", user.str("id")) }
    /** The answer of an operation that only changes state (the app reads no more than its HTTP status). */
    private fun ok(@Suppress("UNUSED_PARAMETER") done: Any?) = JsonObject().apply { addProperty("status", 1) }
    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    private fun b64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8))

    /** street|house|entrance|building|apartment|floor, as AuthorityRepository sends it. */
    private fun address(addr: String) = JsonObject().apply {
        val parts = addr.split('|')
        if (parts.size != ADDRESS.size) throw ShopError(400, "addr must hold ${ADDRESS.size} fields joined with |")
        ADDRESS.zip(parts).forEach { (k, v) -> addProperty(k, v) }
    }

    private fun JsonObject.str(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""

    companion object {
        private val DATUM = listOf("id", "calories", "carbohydrates", "category", "fats", "forfitnes", "image", "popularity", "proteins",
            "sharesiteurl", "spicy", "subtype", "weight", "vegan", "top", "recom", "name", "price")
        private val ADDRESS = listOf("street", "house", "entrance", "building", "apartment", "floor")
        private val TEXTS = setOf("name", "title", "anno", "body", "decription", "button")
        private val OWN_KEYS = setOf("ips", "domains", "area", "locations")
    }
}
