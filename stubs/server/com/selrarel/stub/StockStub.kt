// Stand-in for the backend's stock directory and research reports: the listed stocks that ticker
// search finds, and one stored report (the snapshot JSON) per researched stock, from which the
// watchlist summaries, the snapshot and the research history (api/v1/history) are served; report
// jobs (analyze, then job status polled until done, which stores the report), the forum/news pulse
// per stock, and the daily K-line built from a report's price series.
package com.selrarel.stub

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap

class StockStub : StubModule {
    class Listed(val name: String, val market: String)

    /** ticker → name and market, what ticker search looks in. */
    val listed: MutableMap<String, Listed> = ConcurrentHashMap()

    /** ticker → the stored report, served as the snapshot. */
    val reports: MutableMap<String, JsonObject> = ConcurrentHashMap()

    /** ticker → how many times its report was opened. */
    val access: MutableMap<String, Int> = ConcurrentHashMap()

    private var nextArchiveId = 1

    /** An analysis job: it moves one stage per status poll; [error] makes it fail midway. */
    class Job(val ticker: String, val error: String?) {
        var polls = 0
    }

    /** job id → job. */
    val jobs: MutableMap<String, Job> = ConcurrentHashMap()

    /** While set, jobs started fail with this error (a test sets it to make analysis fail). */
    @Volatile var failJobsWith: String? = null

    /** Set by a test: the research history answers 503. */
    @Volatile var historyDown = false

    /** ticker → forum posts (title, nickname, publish_time, click_count, comment_count, sentiment, url), newest first. */
    val posts: MutableMap<String, MutableList<JsonObject>> = ConcurrentHashMap()

    /** ticker → news items (title, show_time, source, url), newest first. */
    val news: MutableMap<String, MutableList<JsonObject>> = ConcurrentHashMap()

    /** Lists [ticker] and stores a report for it; [more] adds snapshot fields. */
    fun addReport(
        ticker: String,
        name: String,
        stance: String = "看多",
        consensus: String = "多数看多",
        market: String = "A",
        generatedAt: String = "2026-12-15 20:00",
        more: JsonObjectBuilder.() -> Unit = {},
    ): JsonObject {
        listed[ticker] = Listed(name, market)
        val report = buildJsonObject {
            put("ticker", ticker)
            put("company_name", name)
            put("stance", stance)
            put("consensus_label", consensus)
            put("generated_at", generatedAt)
            put("window_label", "近 1 年")
            put("archive_id", synchronized(this@StockStub) { nextArchiveId++ })
            more()
        }
        reports[ticker] = report
        return report
    }

    override val routes = listOf(
        Route("GET", "api/v1/ticker/search", ::search),
        Route("GET", "api/watchlist", ::watchlist),
        Route("GET", "api/v1/stock/([^/]+)/snapshot", ::snapshot),
        Route("POST", "api/v1/stock/([^/]+)/analyze", ::analyze),
        Route("GET", "api/job/([^/]+)", ::job),
        Route("GET", "api/v1/leads/stock/([^/]+)/pulse", ::pulse),
        Route("GET", "api/v1/market/kline/([^/]+)", ::kline),
        Route("GET", "api/v1/history", ::history),
    )

    private fun search(c: Call): Reply {
        val q = c.query["q"].orEmpty().trim()
        val limit = c.query["limit"]?.toIntOrNull() ?: 10
        val hits = if (q.isEmpty()) emptyList() else listed.entries
            .filter { (t, l) -> t.startsWith(q, ignoreCase = true) || l.name.contains(q, ignoreCase = true) }
            .sortedBy { it.key }
            .take(limit)
        return Reply.json(buildJsonObject {
            put("items", buildJsonArray {
                hits.forEach { (t, l) -> add(buildJsonObject { put("ticker", t); put("name", l.name); put("market", l.market) }) }
            })
        })
    }

    private fun watchlist(c: Call): Reply {
        val tickers = c.query["tickers"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        return Reply.json(buildJsonObject {
            put("items", buildJsonArray {
                tickers.forEach { t ->
                    val r = reports[t]
                    add(buildJsonObject {
                        put("ticker", t)
                        if (r == null) {
                            put("company_name", listed[t]?.name.orEmpty())
                            put("not_found", true)
                        } else {
                            listOf("company_name", "stance", "consensus_label", "generated_at", "window_label", "divergence")
                                .forEach { k -> r[k]?.let { v -> put(k, v) } }
                            put("archive_id", r["archive_id"]!!.jsonPrimitive.int)
                            put("access_count", access[t] ?: 0)
                        }
                    })
                }
            })
        })
    }

    private fun snapshot(c: Call): Reply {
        val t = c.params[0]
        val r = reports[t] ?: return Reply.error(404, "$t 暂无研报")
        access.merge(t, 1, Int::plus)
        return Reply.json(r)
    }

    private fun analyze(c: Call): Reply {
        val t = c.params[0]
        if (listed[t] == null) return Reply.error(404, "$t 未收录")
        val id = "job-${jobs.size + 1}"
        jobs[id] = Job(t, failJobsWith)
        return Reply.json(buildJsonObject { put("job_id", id); put("ticker", t) })
    }

    /** Each poll moves the job one stage on; the last stage stores the report. */
    private fun job(c: Call): Reply {
        val job = jobs[c.params[0]] ?: return Reply.error(404, "任务不存在")
        val step = synchronized(job) { ++job.polls }
        val failed = job.error != null && step >= 2
        val done = !failed && step > STAGES.size
        if (done && step == STAGES.size + 1) {
            val old = reports[job.ticker]
            val now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
            // A re-run keeps the report's content and stamps the new time; a first run writes a bare report.
            reports[job.ticker] = if (old != null) JsonObject(old + ("generated_at" to JsonPrimitive(now)))
            else addReport(job.ticker, listed[job.ticker]!!.name, "中性", "待复核", listed[job.ticker]!!.market, now)
        }
        val stage = STAGES[(step - 1).coerceAtMost(STAGES.size - 1)]
        return Reply.json(buildJsonObject {
            put("status", when { failed -> "failed"; done -> "done"; step == 1 -> "queued"; else -> "running" })
            put("stage", stage.first)
            put("stage_label", if (done) "研报已生成" else stage.second)
            put("progress", if (done) 100 else 100 * (step - 1) / STAGES.size)
            if (done) put("result_rid", reports[job.ticker]!!["archive_id"]!!.jsonPrimitive.int)
            if (failed) put("error", job.error)
            put("queue_size", jobs.values.count { it.polls <= STAGES.size && it.error == null })
            put("running_jobs", jobs.values.count { it.polls in 1..STAGES.size && it.error == null })
        })
    }

    private fun pulse(c: Call): Reply {
        val t = c.params[0]
        if (listed[t] == null) return Reply.error(404, "$t 未收录")
        val all = posts[t].orEmpty()
        val count = { s: String -> all.count { it["sentiment"]?.jsonPrimitive?.content == s } }
        return Reply.json(buildJsonObject {
            put("ticker", t)
            put("posts", buildJsonArray { all.take(c.query["posts_n"]?.toIntOrNull() ?: 12).forEach { add(it) } })
            put("sentiment", buildJsonObject {
                put("bull", count("bull")); put("bear", count("bear")); put("neutral", count("neutral")); put("total", all.size)
            })
            put("news", buildJsonArray { news[t].orEmpty().take(c.query["news_n"]?.toIntOrNull() ?: 10).forEach { add(it) } })
            put("as_of", all.firstOrNull()?.get("publish_time")?.jsonPrimitive?.content.orEmpty())
            put("vendor", "guba")
        })
    }

    /** Daily candles from the report's price series: each opens at the previous close. */
    private fun kline(c: Call): Reply {
        val t = c.params[0]
        val charts = reports[t]?.get("charts")?.jsonObject
        val price = charts?.get("price")?.jsonArray.orEmpty().map { it.jsonObject }
        val volume = charts?.get("volume")?.jsonArray.orEmpty().map { it.jsonPrimitive.double }
        val points = price.mapIndexed { i, p ->
            val close = p["v"]!!.jsonPrimitive.double
            val open = if (i == 0) close else price[i - 1]["v"]!!.jsonPrimitive.double
            buildJsonObject {
                put("date", p["date"]!!.jsonPrimitive.content)
                put("open", open); put("close", close)
                put("high", maxOf(open, close)); put("low", minOf(open, close))
                put("volume", volume.getOrElse(i) { 0.0 })
            }
        }
        return Reply.json(buildJsonObject {
            put("ticker", t)
            put("period", c.query["period"] ?: "1d")
            put("points", buildJsonArray { points.takeLast(c.query["limit"]?.toIntOrNull() ?: 120).forEach { add(it) } })
        })
    }

    /** The history's stance bucket of a report: pos, neu or cau, from its stance. */
    private fun stanceKey(r: JsonObject): String {
        val s = r["stance"]?.jsonPrimitive?.content.orEmpty()
        return when {
            "多" in s || "好" in s -> "pos"
            "空" in s || "慎" in s -> "cau"
            else -> "neu"
        }
    }

    /** The stored reports as history: KPIs over all of them, the most opened, and the entries matching q (code or name), newest first. */
    private fun history(c: Call): Reply {
        if (historyDown) return Reply.error(503, "足迹暂不可用")
        val q = c.query["q"].orEmpty().trim()
        val limit = c.query["limit"]?.toIntOrNull() ?: 200
        val all = reports.values.toList()
        fun field(r: JsonObject, k: String) = r[k]?.jsonPrimitive?.content.orEmpty()
        fun date(r: JsonObject) = runCatching { LocalDate.parse(field(r, "generated_at").take(10)) }.getOrNull()
        fun opened(r: JsonObject) = access[field(r, "ticker")] ?: 0
        val today = LocalDate.now()
        val weekStart = today.minusDays((today.dayOfWeek.value - 1).toLong())
        val hits = all
            .filter { q.isEmpty() || field(it, "ticker").contains(q, ignoreCase = true) || field(it, "company_name").contains(q, ignoreCase = true) }
            .sortedByDescending { field(it, "generated_at") }
            .take(limit)
        fun JsonObjectBuilder.entry(r: JsonObject) {
            put("id", r["archive_id"]!!)
            put("ticker", field(r, "ticker"))
            put("company_name", field(r, "company_name"))
            put("consensus_label", stanceKey(r))
            put("access_count", opened(r))
        }
        return Reply.json(buildJsonObject {
            put("kpi", buildJsonObject {
                put("total", all.size)
                put("tickers", all.map { field(it, "ticker") }.distinct().size)
                put("access", all.sumOf { opened(it) })
                put("today", all.count { date(it) == today })
                put("this_week", all.count { date(it)?.let { d -> !d.isBefore(weekStart) && !d.isAfter(today) } == true })
                put("stance_pos", all.count { stanceKey(it) == "pos" })
                put("stance_neu", all.count { stanceKey(it) == "neu" })
                put("stance_cau", all.count { stanceKey(it) == "cau" })
            })
            put("top_viewed", buildJsonArray {
                all.filter { opened(it) > 0 }.sortedByDescending { opened(it) }.take(5).forEach { add(buildJsonObject { entry(it) }) }
            })
            put("items", buildJsonArray {
                hits.forEach { r ->
                    add(buildJsonObject {
                        entry(r)
                        put("generated_at", field(r, "generated_at").replace(' ', 'T'))
                        put("window_label", field(r, "window_label"))
                        r["divergence"]?.let { put("divergence", it) }
                    })
                }
            })
        })
    }

    override fun seed() {
        addReport("600519", "贵州茅台", "看多", "多数看多") { put("divergence", 0.2); demoDetail() }
        addReport("300750", "宁德时代", "中性", "分歧较大") { put("divergence", 0.6) }
        addReport("00700", "腾讯控股", "看多", "一致看多", market = "HK") { put("divergence", 0.1) }
        listed["000858"] = Listed("五粮液", "A")
        listed["601318"] = Listed("中国平安", "A")
        addPulse("600519")
    }

    /** A demo forum pulse: three posts of each mood and two news items. */
    fun addPulse(ticker: String) {
        posts[ticker] = listOf("bull" to "年报超预期,继续拿着", "neutral" to "今天缩量横盘,观望", "bear" to "估值不便宜,先减一点")
            .mapIndexed { i, (mood, title) ->
                buildJsonObject {
                    put("title", title); put("nickname", "股友${i + 1}"); put("publish_time", "2026-12-15 1${i}:30")
                    put("click_count", 1200 - i * 300); put("comment_count", 40 - i * 10); put("sentiment", mood)
                    put("url", "https://guba.example.com/$ticker/${i + 1}")
                }
            }.toMutableList()
        news[ticker] = mutableListOf(
            buildJsonObject { put("title", "${listed[ticker]?.name} 发布三季报"); put("show_time", "2026-12-14"); put("source", "证券时报"); put("url", "https://news.example.com/$ticker/1") },
        )
    }

    companion object {
        /** A full demo report body: key figures, charts, signal lights, DCF, holders, peers, chapters, catalysts. */
        fun JsonObjectBuilder.demoDetail() {
            Json.parseToJsonElement(DEMO).jsonObject.forEach { (k, v) -> put(k, v) }
        }

        private const val DEMO = """{
  "overview": [{"label": "主营", "value": "高端白酒"}, {"label": "总市值", "value": "1.9万亿"}],
  "finance": [{"label": "营收增速", "value": "+15.7%"}, {"label": "ROE", "value": "34.2%"}],
  "valuation": [{"label": "PE(TTM)", "value": "24.1"}, {"label": "PB", "value": "8.3"}],
  "charts": {"price": [{"date": "2026-12-10", "v": 1490}, {"date": "2026-12-11", "v": 1502}, {"date": "2026-12-12", "v": 1488},
                       {"date": "2026-12-13", "v": 1510}, {"date": "2026-12-14", "v": 1520}],
             "volume": [31000, 28000, 35000, 30000, 33000],
             "valuation_pct": {"pe": 0.32, "pb": 0.41},
             "revenue_breakdown": [{"name": "茅台酒", "ratio": 0.86}, {"name": "系列酒", "ratio": 0.14}],
             "revenue_breakdown_period": "2026H1"},
  "signal_lights": [{"name": "估值", "level": "green", "detail": "低于历史中枢"}, {"name": "动量", "level": "yellow", "detail": "横盘整理"},
                    {"name": "资金", "level": "red", "detail": "主力连续净流出"}],
  "dcf_scenarios": [{"name": "乐观", "probability": 30, "wacc": 0.08, "terminal_g": 0.03, "fair_value": 1980, "upside_pct": 0.30},
                    {"name": "中性", "probability": 50, "wacc": 0.085, "terminal_g": 0.025, "fair_value": 1650, "upside_pct": 0.085}],
  "dcf_summary": "加权合理价约 1760 元",
  "main_force_rows": [{"label": "近5日主力净流入", "display": "-12.3亿", "tone": "cold"}],
  "shareholder_brief": {"count_series": [{"date": "2026-09-30", "count": 182300}], "major_net_shares": 1500000, "unlock_m6_ratio": 0.002},
  "company_brief": {"industries": ["白酒"], "indices": ["沪深300", "上证50"], "sector_label": "食品饮料"},
  "peers": [{"ticker": "000858", "name": "五粮液", "pe": "16.2", "pb": "3.9", "roe": "24%", "yoy": "+8%"}],
  "narrative": "**核心观点**:渠道改革推进,估值处于历史低位。",
  "subchapters": [
    {"id": "moat", "title": "品牌护城河", "icon": "🏰", "theme": "公司", "intro": "稀缺产能与定价权。", "bullets": ["提价空间仍在"],
     "takeaway": "护城河稳固", "questions": ["提价会影响动销吗?"]},
    {"id": "val", "title": "估值修复", "icon": "📐", "theme": "估值", "intro": "PE 处历史 32% 分位。", "takeaway": "具备安全边际"}
  ],
  "catalysts": [{"type": "业绩", "date": "2027-01-20", "title": "年度业绩预告"}, {"type": "政策", "date": "2026-12-20", "title": "消费刺激政策"}]
}"""
        /** (stage, label) in order; a job passes one per poll. */
        val STAGES = listOf("queue" to "排队中", "fetch" to "拉取行情与财报", "agents" to "多智能体研判", "write" to "撰写研报")
    }
}
