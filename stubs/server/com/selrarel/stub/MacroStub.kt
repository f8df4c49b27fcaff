// Stand-in for the backend's daily macro read (its data feeds and AI write-up can't be had here):
// GET api/v1/macro/signals answers today's read as a test or seed() stored it, and 503 while none
// has been made yet.
package com.selrarel.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class MacroStub : StubModule {
    /** Today's macro read (MacroSignalsResponse JSON); null until made. */
    var today: JsonObject? = null

    override val routes = listOf(Route("GET", "api/v1/macro/signals", ::signals))

    private fun signals(c: Call): Reply = today?.let { Reply.json(it) } ?: Reply.error(503, "今日宏观解读尚未生成")

    override fun seed() {
        today = demo()
    }

    companion object {
        fun signal(key: String, label: String, light: String, detail: String, asof: String = "2026-12-15") =
            buildJsonObject { put("key", key); put("label", label); put("light", light); put("detail", detail); put("asof", asof) }

        fun subchapter(id: String, theme: String, icon: String, title: String, takeaway: String, questions: List<String> = emptyList()) =
            buildJsonObject {
                put("id", id); put("theme", theme); put("icon", icon); put("title", title)
                put("intro", "$title 的近期变化与传导。")
                put("bullets", strings(listOf("$title 连续两期走弱", "市场预期已部分计入")))
                put("takeaway", takeaway)
                put("questions", strings(questions))
            }

        fun strings(xs: List<String>): JsonArray = buildJsonArray { xs.forEach { add(kotlinx.serialization.json.JsonPrimitive(it)) } }

        private fun row(vararg kv: Pair<String, Any>) = buildJsonObject {
            kv.forEach { (k, v) -> if (v is Number) put(k, v) else put(k, v.toString()) }
        }

        /** A full day's read: every part the screen shows. */
        fun demo(): JsonObject = buildJsonObject {
            put("score", 62)
            put("stance", "中性偏多")
            put("headline", "流动性宽松托底,出口走弱压制盈利")
            put("asset_hint", "债券优于股票,关注红利资产")
            put("items", buildJsonArray {
                add(signal("pmi", "制造业 PMI", "green", "50.8,连续三月扩张"))
                add(signal("export", "出口同比", "red", "-4.2%,外需走弱", asof = "2026-12-10"))
                add(signal("m2", "M2 增速", "yellow", "8.1%,与上月持平"))
                add(signal("cpi", "CPI 同比", "red", "-0.3%,通缩压力仍在"))
            })
            put("subchapters", buildJsonArray {
                add(subchapter("liq", "流动性", "💧", "央行操作", "资金面偏松", listOf("降准还有空间吗?")))
                add(subchapter("rate", "流动性", "💧", "利率走廊", "短端利率下行"))
                add(subchapter("trade", "外需", "🚢", "出口订单", "外需拖累延续", listOf("出口何时见底?")))
                add(subchapter("fx", "外需", "🚢", "人民币汇率", "汇率双向波动"))
                add(subchapter("prop", "地产", "🏠", "地产销售", "销售降幅收窄"))
            })
            put("series_charts", buildJsonArray {
                add(buildJsonObject {
                    put("key", "pmi"); put("label", "PMI 走势")
                    put("points", buildJsonArray {
                        listOf("2026-09" to 49.5, "2026-10" to 50.2, "2026-11" to 50.8).forEach { (d, v) -> add(row("date" to d, "v" to v)) }
                    })
                })
            })
            put("tldr", buildJsonObject {
                put("stance", "中性偏多"); put("headline", "宽松托底")
                put("signals", buildJsonArray { add(row("label" to "流动性", "detail" to "偏松", "tone" to "warm")) })
                put("action", "股债均衡,债券略超配")
                put("novice", "钱多但赚钱难,稳一点")
            })
            put("exec_summary", buildJsonObject {
                put("core_conflict", "宽货币与弱需求的拉锯")
                put("highlights", strings(listOf("降息预期升温")))
                put("asset_allocation", buildJsonArray { add(row("asset" to "债券", "weight" to "40%")) })
            })
            put("risk_outlook", buildJsonObject {
                put("scenarios", buildJsonArray {
                    add(buildJsonObject {
                        put("name", "温和复苏"); put("probability", 55); put("summary", "政策发力,需求回暖")
                        put("asset_tilts", buildJsonArray { add(row("asset" to "股票", "tilt" to "↑")) })
                    })
                })
                put("risks", buildJsonArray {
                    add(row("name" to "外需失速", "probability" to "中", "impact" to "高", "monitor" to "出口订单"))
                })
            })
            put("narrative", "**宏观**:宽松托底,弱需求压制盈利。")
        }
    }
}
