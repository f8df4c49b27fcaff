// Stand-in for the app's backend (the SelrarelApi routes and the SSE streams), which can't be had
// here: a small in-process HTTP server on loopback for the start command and the tests. Each
// module holds in-memory state that a run or a test fills, and answers its routes from it.
package com.selrarel.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** One request as the server saw it. */
class Call(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val body: String,
    val params: List<String>,
    val cookies: Map<String, String>,
) {
    val json: JsonObject get() = Json.parseToJsonElement(body) as JsonObject
}

/** What a handler answers. */
sealed class Reply {
    class Body(val status: Int, val text: String, val type: String, val headers: Map<String, String> = emptyMap()) : Reply()
    /** Chunks written and flushed one by one, [pauseMs] apart. */
    class Stream(val chunks: List<String>, val type: String, val pauseMs: Long) : Reply()

    companion object {
        fun json(el: JsonElement, status: Int = 200, headers: Map<String, String> = emptyMap()): Reply =
            Body(status, el.toString(), "application/json; charset=utf-8", headers)
        fun error(status: Int, detail: String): Reply = json(buildJsonObject { put("detail", detail) }, status)
        /** Server-sent events: each object is one `data:` event. */
        fun sse(events: List<JsonObject>, pauseMs: Long = 20): Reply =
            Stream(events.map { "data: $it\n\n" }, "text/event-stream; charset=utf-8", pauseMs)
        fun text(chunks: List<String>, pauseMs: Long = 20): Reply = Stream(chunks, "text/plain; charset=utf-8", pauseMs)
    }
}

/** A route: [method] and a path pattern whose groups become [Call.params]. */
class Route(val method: String, pattern: String, val handle: (Call) -> Reply) {
    val regex = Regex(pattern)
}

/** A part of the backend: its state and its routes. */
interface StubModule {
    val routes: List<Route>
    /** Fills the state with a small demo set (the start command uses it). */
    fun seed() {}
}

class StubServer {
    val stocks = StockStub()
    val market = MarketStub()
    val portfolio = PortfolioStub(market, stocks)
    val assistant = AssistantStub { portfolio.items() }
    val macro = MacroStub()
    val auth = AuthStub()
    val downloads = DownloadStub()
    val teamChat = TeamChatStub(stocks)
    val feed = FeedStub(stocks)
    val leads = LeadsStub()
    val assessment = AssessmentStub()
    val compare = CompareStub(stocks)
    val upcoming = UpcomingStub(stocks)
    val donate = DonateStub()
    val showcase = ShowcaseStub(stocks)
    val sandbox = SandboxStub()
    val timemachine = TimemachineStub()
    val debate = DebateStub(stocks)

    private val modules: List<StubModule> = listOf(
        stocks,
        market,
        assistant,
        portfolio,
        macro,
        auth,
        downloads,
        teamChat,
        feed,
        leads,
        assessment,
        compare,
        upcoming,
        donate,
        showcase,
        sandbox,
        timemachine,
        debate,
    )

    /** Every request received, in order. */
    val received: MutableList<Call> = CopyOnWriteArrayList()

    private var http: HttpServer? = null

    /** Starts on a free loopback port and returns the base URL, ending in "/". */
    fun start(): String {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { ex -> ex.use { serve(it) } }
        server.start()
        http = server
        return "http://127.0.0.1:${server.address.port}/"
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    fun seed() = modules.forEach { it.seed() }

    /** The requests received on [path] (no query), in order. */
    fun calls(path: String): List<Call> = received.filter { it.path == path }

    private fun serve(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.trimStart('/')
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val kv = it.split('=', limit = 2)
            decode(kv[0]) to decode(kv.getOrElse(1) { "" })
        }
        val cookies = ex.requestHeaders["Cookie"].orEmpty().flatMap { it.split(';') }.mapNotNull {
            val kv = it.trim().split('=', limit = 2)
            if (kv.size == 2) kv[0] to kv[1] else null
        }.toMap()
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val method = ex.requestMethod
        var found: Pair<Route, MatchResult>? = null
        for (m in modules) for (r in m.routes) {
            if (found == null && r.method == method) r.regex.matchEntire(path)?.let { found = r to it }
        }
        val call = Call(method, path, query, body, found?.second?.groupValues?.drop(1)?.map(::decode).orEmpty(), cookies)
        received += call
        val reply = try {
            found?.first?.handle?.invoke(call) ?: Reply.error(404, "no route: $method /$path")
        } catch (e: Exception) {
            Reply.error(500, e.toString())
        }
        when (reply) {
            is Reply.Body -> {
                val bytes = reply.text.toByteArray()
                ex.responseHeaders.add("Content-Type", reply.type)
                reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
                ex.sendResponseHeaders(reply.status, bytes.size.toLong())
                ex.responseBody.write(bytes)
            }
            is Reply.Stream -> {
                ex.responseHeaders.add("Content-Type", reply.type)
                ex.sendResponseHeaders(200, 0)
                for (c in reply.chunks) {
                    ex.responseBody.write(c.toByteArray())
                    ex.responseBody.flush()
                    Thread.sleep(reply.pauseMs)
                }
            }
        }
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
}
