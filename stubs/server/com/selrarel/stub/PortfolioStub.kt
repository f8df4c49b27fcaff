// Stand-in for the backend's simulated portfolio: the stored holdings (upsert and delete change
// what the list returns), each valued from MarketStub's stored quotes with totals in CNY, the
// profit history (stored past days plus today's point from the holdings), and the AI review
// stream, whose text is built from the holdings the request sends.
package com.selrarel.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList

class PortfolioStub(private val market: MarketStub, private val stocks: StockStub) : StubModule {
    class Holding(val shares: Double, val avgCost: Double, val openedAt: String)

    /** One past day of the profit history, totals in CNY. */
    class Day(val date: LocalDate, val mv: Double, val cv: Double, val count: Int)

    /** ticker → holding, in the order added. */
    val holdings: MutableMap<String, Holding> = java.util.Collections.synchronizedMap(LinkedHashMap())

    /** Past days of the history; today's point is always computed from [holdings]. */
    val days: MutableList<Day> = CopyOnWriteArrayList()

    /** CNY per HKD. */
    var hkdCny = 0.92

    override val routes = listOf(
        Route("GET", "api/v1/portfolio") { Reply.json(portfolio()) },
        Route("POST", "api/v1/portfolio", ::upsert),
        Route("GET", "api/v1/portfolio/history", ::history),
        Route("DELETE", "api/v1/portfolio/([^/]+)", ::delete),
        Route("POST", REVIEW_PATH, ::review),
    )

    private fun isHk(t: String) = stocks.listed[t]?.market?.let { it == "HK" } ?: (t.length == 5)

    /** One holding valued at its stored quote; without a quote it stays at cost, quote_failed. */
    private fun item(t: String, h: Holding): JsonObject {
        val q = market.quotes[t]
        val price = q?.price ?: h.avgCost
        val prev = q?.prevClose ?: price
        val mv = price * h.shares
        val cv = h.avgCost * h.shares
        return buildJsonObject {
            put("ticker", t)
            put("name", q?.name ?: stocks.listed[t]?.name ?: t)
            put("shares", h.shares)
            put("avg_cost", h.avgCost)
            put("price", price)
            put("prev_close", prev)
            put("market_value", mv)
            put("cost_value", cv)
            put("profit", mv - cv)
            put("profit_pct", if (cv > 0) (mv - cv) / cv else 0.0)
            put("today_change", (price - prev) * h.shares)
            put("today_change_pct", if (prev > 0) (price - prev) / prev else 0.0)
            put("opened_at", h.openedAt)
            put("quote_failed", q == null)
            put("currency", if (isHk(t)) "HKD" else "CNY")
            put("fx_to_cny", if (isHk(t)) hkdCny else 1.0)
        }
    }

    /** Every holding, valued as the list serves it. */
    fun items(): List<JsonObject> = synchronized(holdings) { holdings.map { (t, h) -> item(t, h) } }

    private fun portfolio(): JsonObject {
        val items = items()
        fun sum(k: String) = items.sumOf { it.num(k) * it.num("fx_to_cny") }
        val mv = sum("market_value")
        val cv = sum("cost_value")
        val today = sum("today_change")
        val prevMv = mv - today
        return buildJsonObject {
            put("items", buildJsonArray { items.forEach { add(it) } })
            put("total_market_value", mv)
            put("total_cost_value", cv)
            put("total_profit", mv - cv)
            put("total_profit_pct", if (cv > 0) (mv - cv) / cv else 0.0)
            put("today_change", today)
            put("today_change_pct", if (prevMv > 0) today / prevMv else 0.0)
            put("count", items.size)
            put("hkd_cny", hkdCny)
            put("totals_currency", "CNY")
        }
    }

    private fun upsert(c: Call): Reply {
        val b = c.json
        val t = b["ticker"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
        val shares = b["shares"]?.jsonPrimitive?.doubleOrNull ?: 0.0
        val cost = b["avg_cost"]?.jsonPrimitive?.doubleOrNull ?: 0.0
        if (t.isEmpty() || shares <= 0 || cost <= 0) return Reply.error(400, "ticker、股数、成本须有效")
        val opened = holdings[t]?.openedAt ?: LocalDate.now().toString()
        val h = Holding(shares, cost, opened)
        holdings[t] = h
        return Reply.json(buildJsonObject { put("ok", true); put("holding", item(t, h)) })
    }

    private fun delete(c: Call): Reply {
        val t = c.params[0]
        holdings.remove(t) ?: return Reply.error(404, "$t 不在持仓中")
        return Reply.json(buildJsonObject { put("ok", true) })
    }

    private fun history(c: Call): Reply {
        val n = c.query["days"]?.toIntOrNull() ?: 90
        val today = LocalDate.now()
        val now = portfolio()
        val points = days.filter { it.date.isAfter(today.minusDays(n.toLong())) && it.date.isBefore(today) }
            .sortedBy { it.date }
            .map { point(it.date, it.mv, it.cv, it.count) } +
            point(today, now.num("total_market_value"), now.num("total_cost_value"), now.num("count").toInt())
        return Reply.json(buildJsonObject {
            put("days", n)
            put("points", buildJsonArray { points.forEach { add(it) } })
            put("count", points.size)
        })
    }

    private fun point(d: LocalDate, mv: Double, cv: Double, count: Int) = buildJsonObject {
        put("date", d.toString())
        put("total_mv", mv)
        put("total_cv", cv)
        put("total_profit", mv - cv)
        put("count", count)
    }

    /** The review, one line per holding the request sends, spoken as its primary school. */
    private fun review(c: Call): Reply {
        val b = c.json
        val school = b["primary_school"]?.jsonPrimitive?.contentOrNull.orEmpty().ifBlank { "_assistant" }
        val held = b["holdings"]?.jsonArray.orEmpty().map { it.jsonObject }
        if (held.isEmpty()) return Reply.sse(listOf(AssistantStub.event("fatal") { put("err", "没有持仓可复盘") }))
        val text = buildString {
            append("## 组合复盘\n\n共 ").append(held.size).append(" 只持仓。\n\n")
            held.forEach { h ->
                val pct = h.num("profit_pct") * 100
                val stance = h["stance"]?.jsonPrimitive?.contentOrNull.orEmpty().ifBlank { "暂无研报" }
                append("- ").append(h["name"]?.jsonPrimitive?.contentOrNull.orEmpty()).append("(")
                    .append(h["ticker"]?.jsonPrimitive?.contentOrNull.orEmpty()).append("):")
                    .append(if (pct >= 0) "浮盈 " else "浮亏 ").append("%.2f".format(kotlin.math.abs(pct))).append("%,")
                    .append("AI 观点 ").append(stance).append("\n")
            }
            val losers = held.count { it.num("profit_pct") < 0 }
            append("\n").append(if (losers == 0) "整体盈利,注意止盈节奏。" else "有 $losers 只浮亏,复核买入逻辑是否还成立。")
        }
        return Reply.sse(AssistantStub.streamed(school, text))
    }

    private fun JsonObject.num(k: String) = this[k]?.jsonPrimitive?.doubleOrNull ?: 0.0

    override fun seed() {
        holdings["600519"] = Holding(100.0, 1450.0, "2026-10-09")
        holdings["300750"] = Holding(300.0, 280.0, "2026-11-02")
        holdings["00700"] = Holding(200.0, 480.0, "2026-11-20")
        val today = LocalDate.now()
        for (i in 30 downTo 1) {
            val d = today.minusDays(i.toLong())
            days += Day(d, 310_000.0 + 500.0 * (30 - i) + if (i % 3 == 0) -4_000.0 else 0.0, 317_320.0, 3)
        }
    }

    companion object {
        /** The AI review stream: the app's code names no path for it, so it is chosen here. */
        const val REVIEW_PATH = "api/v1/portfolio/review"
    }
}
