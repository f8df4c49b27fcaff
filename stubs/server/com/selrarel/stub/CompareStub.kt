// Stand-in for the backend's stock PK: GET api/v1/compare lines up the stored reports of the
// tickers asked for (their valuation and finance figures, row by row, the best and worst of each
// row marked), and the arbiter stream ranks them by those rows, as markdown sent chunk by chunk.
package com.selrarel.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class CompareStub(private val stocks: StockStub) : StubModule {
    /** While set, the arbiter stream answers this error status (a test sets it). */
    @Volatile var arbiterDown: Int? = null

    override val routes = listOf(
        Route("GET", "api/v1/compare") { c -> Reply.json(compare(tickersOf(c))) },
        Route("GET", "api/compare/arbitrate/stream", ::arbitrate),
    )

    private fun tickersOf(c: Call) = c.query["tickers"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }

    /** A report's [list] (valuation / finance) as label → value text. */
    private fun figures(t: String, list: String): Map<String, String> =
        (stocks.reports[t]?.get(list) as? JsonArray).orEmpty().associate {
            it.jsonObject["label"]!!.jsonPrimitive.content to (it.jsonObject["value"]?.jsonPrimitive?.content ?: "")
        }

    private fun number(s: String) = Regex("-?\\d+(\\.\\d+)?").find(s)?.value?.toDoubleOrNull()

    /** Valuation rows: the lowest multiple wins; finance rows: the highest figure wins. */
    private val sections = listOf(Triple("估值", "valuation", true), Triple("盈利与增长", "finance", false))

    fun compare(tickers: List<String>): JsonObject = buildJsonObject {
        put("tickers", buildJsonArray { tickers.forEach { add(kotlinx.serialization.json.JsonPrimitive(it)) } })
        put("columns", buildJsonArray {
            tickers.forEach { t ->
                val r = stocks.reports[t]
                add(buildJsonObject {
                    put("ticker", t)
                    put("company_name", r?.get("company_name")?.jsonPrimitive?.content ?: stocks.listed[t]?.name.orEmpty())
                    put("sector", figures(t, "overview")["主营"].orEmpty())
                    put("found", r != null)
                    r?.get("archive_id")?.let { put("archive_id", it) }
                    put("generated_at", r?.get("generated_at")?.jsonPrimitive?.content.orEmpty())
                    put("stance", r?.get("stance")?.jsonPrimitive?.content.orEmpty())
                })
            }
        })
        put("sections", buildJsonArray {
            sections.forEach { (label, list, lowerWins) ->
                val byTicker = tickers.map { figures(it, list) }
                val labels = byTicker.flatMap { it.keys }.distinct()
                if (labels.isEmpty()) return@forEach
                add(buildJsonObject {
                    put("label", label)
                    put("rows", buildJsonArray {
                        labels.forEach { l ->
                            val nums = byTicker.map { it[l]?.let(::number) }
                            val known = nums.filterNotNull()
                            val best = if (known.size < 2) null else if (lowerWins) known.min() else known.max()
                            val worst = if (known.size < 2) null else if (lowerWins) known.max() else known.min()
                            add(buildJsonObject {
                                put("label", l)
                                put("kind", "num")
                                put("cells", buildJsonArray {
                                    byTicker.forEachIndexed { i, f ->
                                        add(buildJsonObject {
                                            nums[i]?.let { put("value", it) }
                                            put("display", f[l] ?: "—")
                                            put("winner", best != worst && nums[i] == best)
                                            put("loser", best != worst && nums[i] == worst)
                                        })
                                    }
                                })
                            })
                        }
                    })
                })
            }
        })
        put("markets", buildJsonObject { tickers.forEach { t -> stocks.listed[t]?.let { put(t, it.market) } } })
    }

    /** Ranks the tickers by rows won less rows lost, and writes the verdict as markdown chunks. */
    private fun arbitrate(c: Call): Reply {
        arbiterDown?.let { return Reply.error(it, "仲裁服务暂不可用") }
        val table = compare(tickersOf(c))
        val columns = table["columns"]!!.jsonArray.map { it.jsonObject }
        val score = IntArray(columns.size)
        table["sections"]!!.jsonArray.forEach { s ->
            s.jsonObject["rows"]!!.jsonArray.forEach { r ->
                r.jsonObject["cells"]!!.jsonArray.forEachIndexed { i, cell ->
                    if (cell.jsonObject["winner"]!!.jsonPrimitive.content == "true") score[i]++
                    if (cell.jsonObject["loser"]!!.jsonPrimitive.content == "true") score[i]--
                }
            }
        }
        val ranked = columns.indices.sortedByDescending { score[it] }
        val chunks = mutableListOf("## 综合排序\n\n")
        ranked.forEachIndexed { n, i ->
            val col = columns[i]
            chunks += "${n + 1}. **${col["ticker"]!!.jsonPrimitive.content} ${col["company_name"]!!.jsonPrimitive.content}**" +
                " 净胜 ${score[i]} 项\n"
        }
        chunks += "\n首选 ${columns[ranked.first()]["ticker"]!!.jsonPrimitive.content}。\n"
        return Reply.text(chunks)
    }
}
