// Stand-in for the IPTV portal (Xtream player_api), TMDB and the update server, used by tests and the start command.
package stubs

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.*
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.*
import java.nio.*
import java.time.*
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.concurrent.*
import javax.imageio.ImageIO

@Suppress("UNCHECKED_CAST")
class StandIn private constructor(private val server: HttpServer) : AutoCloseable {
    val base = "http://127.0.0.1:${server.address.port}"
    private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private val data = m(fix(json.fromJson(StandIn::class.java.getResource("/standin.json")!!.readText())))
    private val fixed = m(data["fixed"])
    private val time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)

    init { server.createContext("/") { x -> runCatching { handle(x) }.onFailure { it.printStackTrace() }; x.close() } }

    override fun close() = server.stop(0).also { (server.executor as ExecutorService).shutdown() }

    // Whole numbers (Moshi gives Double) become Long so ids print as 101, not 101.0.
    private fun fix(v: Any?): Any? = when (v) {
        is Map<*, *> -> v.entries.associate { it.key as String to fix(it.value) }
        is List<*> -> v.map(::fix)
        is String -> v.replace("{base}", base)
        is Double -> if (v % 1.0 == 0.0) v.toLong() else v
        else -> v
    }

    private fun m(a: Any?) = a as Map<String, Any?>
    private fun l(a: Any?) = a as List<Any?>
    private fun b64(s: String) = Base64.getEncoder().encodeToString(s.toByteArray())
    private fun ok(u: String?, p: String?) = listOf(u, p) in l(data["accounts"])
    private fun items(key: String) = l(data[key]).map(::m).flatMap { c -> l(c["items"]).map { c["id"] as String to m(it) } }
    private fun find(key: String, id: String?) = items(key).map { it.second }.find { "${it["stream_id"]}" == id }

    private fun handle(x: HttpExchange) {
        val p = x.requestURI.path
        val q = (x.requestURI.rawQuery ?: "").split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8) }
        when {
            p == "/player_api.php" -> portal(x, q)
            p.startsWith("/movie/") -> movie(x, p.split('/'))
            p.startsWith("/img/") && p.endsWith(".png") -> image(x, p.substring(5, p.length - 4))
            p.startsWith("/tmdb/3/") -> tmdb(x, p.substring(8).split('/'), q)
            p == "/update/version.json" -> send(x, 200, data["update"])
            p == "/update/dortatra.apk" -> bytes(x, 200, "application/vnd.android.package-archive", ByteArray(4096) { (it * 7).toByte() })
            else -> x.sendResponseHeaders(404, -1)
        }
    }

    private fun send(x: HttpExchange, code: Int, body: Any?) = bytes(x, code, "application/json", json.toJson(body).toByteArray())

    private fun bytes(x: HttpExchange, code: Int, type: String, b: ByteArray) {
        x.responseHeaders.add("Content-Type", type)
        x.sendResponseHeaders(code, b.size.toLong())
        x.responseBody.write(b)
    }

    private fun portal(x: HttpExchange, q: Map<String, String>) {
        val (u, pw, cat) = listOf("username", "password", "category_id").map { q[it] }
        if (!ok(u, pw)) return send(x, 200, mapOf("user_info" to mapOf("auth" to 0)))
        fun cats(key: String) = l(data[key]).map(::m).map { mapOf("category_id" to it["id"], "category_name" to it["name"], "parent_id" to 0) }
        fun list(key: String) = items(key).mapIndexed { i, (c, s) -> mapOf("num" to i + 1) + s - "guide" - "seconds" + m(fixed[key]) + ("category_id" to c) }
            .filter { cat == null || it["category_id"] == cat }
        send(x, 200, when (q["action"]) {
            null -> mapOf("user_info" to mapOf("username" to u, "password" to pw) + m(fixed["user_info"]),
                "server_info" to mapOf("url" to "127.0.0.1", "port" to "${server.address.port}", "server_protocol" to "http",
                    "timestamp_now" to Instant.now().epochSecond))
            "get_live_categories" -> cats("live")
            "get_vod_categories" -> cats("vod")
            "get_series_categories" -> cats("series")
            "get_live_streams" -> list("live")
            "get_vod_streams" -> list("vod")
            "get_series" -> list("series")
            "get_short_epg" -> mapOf("epg_listings" to epg(q["stream_id"]).take(q["limit"]?.toIntOrNull() ?: 99))
            else -> emptyList<Any>()
        })
    }

    // Programmes back to back from the start of the current hour (UTC), as a "now and next" guide.
    private fun epg(id: String?): List<Any> {
        val ch = find("live", id) ?: return emptyList()
        var end = Instant.now().epochSecond / 3600 * 3600
        return l(ch["guide"]).mapIndexed { i, g ->
            val (title, mins) = l(g)
            val start = end
            end += mins as Long * 60
            mapOf("id" to "$id$i", "epg_id" to id, "title" to b64("$title"), "lang" to "en",
                "start" to time.format(Instant.ofEpochSecond(start)), "end" to time.format(Instant.ofEpochSecond(end)),
                "description" to b64("About $title"), "channel_id" to ch["epg_channel_id"], "start_timestamp" to "$start", "stop_timestamp" to "$end")
        }
    }

    // A silent WAV (8000 Hz, mono, 8-bit) as long as the movie's "seconds".
    private fun movie(x: HttpExchange, s: List<String>) {
        if (s.size != 5) return x.sendResponseHeaders(404, -1)
        if (!ok(s[2], s[3])) return x.sendResponseHeaders(401, -1)
        val mv = find("vod", s[4].substringBefore('.')) ?: return x.sendResponseHeaders(404, -1)
        val n = 8000 * ((mv["seconds"] ?: 60L) as Long).toInt()
        val wav = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + n)
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(n).array().also { it.fill(128.toByte(), 44) }
        x.responseHeaders.add("Accept-Ranges", "bytes")
        // Only the start of a Range header is read. "bytes=100-199" is answered with byte 100
        // through the end, and "bytes=-500" gets the whole file with 200. An HTTP server that
        // honours ranges returns only the requested span.
        val from = Regex("bytes=(\\d+)-").find(x.requestHeaders.getFirst("Range") ?: "")?.groupValues?.get(1)?.toInt()
            ?: return bytes(x, 200, "audio/wav", wav)
        if (from >= wav.size) return x.sendResponseHeaders(416, -1)
        x.responseHeaders.add("Content-Range", "bytes $from-${wav.size - 1}/${wav.size}")
        bytes(x, 206, "audio/wav", wav.copyOfRange(from, wav.size))
    }

    private fun image(x: HttpExchange, name: String) {
        if (name !in l(data["images"])) return x.sendResponseHeaders(404, -1)
        val img = BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB)
        img.setRGB(0, 0, 60, 90, IntArray(60 * 90) { name.hashCode() }, 0, 60)
        bytes(x, 200, "image/png", ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray())
    }

    private fun tmdb(x: HttpExchange, s: List<String>, q: Map<String, String>) {
        val t = m(data["tmdb"])
        if (q["api_key"] != t["api_key"]) return send(x, 401, mapOf("status_code" to 7, "status_message" to "Invalid API key"))
        val (kind, id, what) = s + listOf("", "")
        val entry = if (kind == "movie" || kind == "tv") l(t[kind]).map(::m).find { "${it["id"]}" == id } else null
        val titles = if (kind == "person") m(t["people"])[id] else null
        val f = if (id == "tv") "name" else "title"
        send(x, 200, when {
            // Results carry only id and title or name, with no page, total_pages or total_results.
            // TMDB's search wraps fuller result objects in those paging fields.
            s.size == 2 && kind == "search" && (id == "movie" || id == "tv") ->
                mapOf("results" to l(t[id]).map(::m).filter { "${it[f]}".contains(q["query"] ?: "", true) }.map { mapOf("id" to it["id"], f to it[f]) })
            // Unmatched paths get a 404 body with only status_code 34. TMDB also sends
            // status_message and success with it.
            s.size != 3 -> null
            entry != null && what == "videos" -> mapOf("id" to entry["id"], "results" to entry["videos"])
            entry != null && what == "credits" -> mapOf("id" to entry["id"], "cast" to entry["cast"])
            // Titles listed for the person in data; ids from the TMDB movies, else made up.
            titles != null && what == "movie_credits" -> mapOf("id" to id.toLong(), "cast" to l(titles).mapIndexed { i, title ->
                mapOf("id" to (l(t["movie"]).map(::m).find { it["title"] == title }?.get("id") ?: (990000 + id.toLong() * 10 + i)), "title" to title)
            })
            else -> null
        } ?: return send(x, 404, mapOf("status_code" to 34)))
    }

    companion object {
        fun start(): StandIn {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.executor = Executors.newCachedThreadPool()
            return StandIn(server).also { server.start() }
        }
    }
}
