// A plain stand-in for the shop's server (its gate, the public-IP lookup, images, KML and payment pages),
// which no registry serves. Run it with main(port); tests start it on port 0.
package com.dortatix.dortatix.stubs.shop

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import javax.imageio.ImageIO

class ShopServer(port: Int = 0, dataFile: File = File("stubs/shop-server/shop.json")) {
    private val shop = Shop(JsonParser.parseString(dataFile.readText(Charsets.UTF_8)).asJsonObject)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val port: Int get() = server.address.port
    /** The app's base URL (dortatix.api.url) and ipify URL (dortatix.ipify.url) for this server. */
    val apiUrl: String get() = "http://127.0.0.1:$port/gate.php/"
    val ipifyUrl: String get() = "http://127.0.0.1:$port/ip"

    init {
        server.createContext("/gate.php") { ex -> handle(ex) { gate(ex) } }
        server.createContext("/ip") { ex -> handle(ex) { Reply(200, "application/json", shop.json(JsonObject().apply { addProperty("ip", ex.remoteAddress.address.hostAddress) })) } }
        server.createContext("/img/") { ex -> handle(ex) { Reply(200, "image/png", placeholder(ex.requestURI.path)) } }
        server.createContext("/kml/") { ex -> handle(ex) { Reply(200, "application/vnd.google-earth.kml+xml", shop.kml(ex.requestURI.path.substringAfterLast('/').removeSuffix(".kml")).toByteArray()) } }
        server.createContext("/pay/") { ex -> handle(ex) { payPage(ex) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    class Reply(val code: Int, val type: String, val body: ByteArray)

    private fun handle(ex: HttpExchange, route: () -> Reply) {
        val reply = try {
            route()
        } catch (e: ShopError) {
            Reply(e.code, "application/json", shop.json(JsonObject().apply { addProperty("error", e.message) }))
        } catch (e: Exception) {
            Reply(500, "application/json", shop.json(JsonObject().apply { addProperty("error", e.toString()) }))
        }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, reply.body.size.toLong())
        ex.responseBody.use { it.write(reply.body) }
    }

    private fun base(ex: HttpExchange) = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port")

    private fun gate(ex: HttpExchange): Reply {
        if (ex.requestMethod != "POST") throw ShopError(405, "POST only")
        if (ex.requestHeaders.getFirst("Auth") != AUTH) throw ShopError(401, "wrong Auth header")
        val form = parseForm(ex.requestHeaders.getFirst("Content-Type"), ex.requestBody.readBytes())
        return Reply(200, "application/json", shop.json(shop.run(form, base(ex))))
    }

    private fun payPage(ex: HttpExchange): Reply {
        val id = ex.requestURI.path.substringAfterLast('/')
        val html = if (ex.requestMethod == "POST") {
            shop.pay(id)
            "<p>Order $id is paid.</p><a href=\"dortatix://payment/success?id=$id&amp;sign=${shop.sign(id)}\">Back to the shop</a>"
        } else {
            "<form method=\"post\"><p>Order $id: ${shop.sumOf(id)}</p><button>Pay</button></form>"
        }
        return Reply(200, "text/html; charset=utf-8", "<html><body>$html</body></html>".toByteArray())
    }

    /** A one-colour PNG whose colour comes from the image's name. */
    private fun placeholder(path: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(path.hashCode() and 0xffffff)
        g.fillRect(0, 0, 64, 64)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    companion object {
        /** The Auth header value every service of the app sends (data/network). */
        const val AUTH = "a2lldnN0YXJ0OmtpZXZzdGFy"

        /** Text parts of a multipart/form-data body, by name, in order. */
        fun parseForm(contentType: String?, body: ByteArray): Map<String, String> {
            val boundary = contentType?.substringAfter("boundary=", "")?.substringBefore(';')?.trim('"')
            if (contentType?.startsWith("multipart/form-data") != true || boundary.isNullOrEmpty()) {
                throw ShopError(400, "multipart/form-data expected")
            }
            val form = LinkedHashMap<String, String>()
            for (part in String(body, Charsets.ISO_8859_1).split("--$boundary").drop(1)) {
                if (part.startsWith("--")) break
                val name = Regex("""[;\s]name="([^"]*)"""").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1) ?: continue
                val value = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
                form[name] = String(value.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
            }
            return form
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val server = ShopServer(args.firstOrNull()?.toInt() ?: 8080, File(args.getOrNull(1) ?: "stubs/shop-server/shop.json")).start()
            println("Shop server: -Ddortatix.api.url=${server.apiUrl} -Ddortatix.ipify.url=${server.ipifyUrl}")
        }
    }
}

class ShopError(val code: Int, message: String) : Exception(message)
