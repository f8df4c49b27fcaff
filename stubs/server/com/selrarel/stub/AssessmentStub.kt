// Stand-in for the backend's style assessment (its AI synthesis can't be had here): the
// questionnaire is in-memory state a run or a test fills, each option giving points to investment
// schools. Submit adds up the points of the options chosen, turns them into weights, takes the two
// heaviest schools as primary and secondary and writes the narrative from them. No valid answer
// (the skip) is a skipped test: even weights, no school.
package com.selrarel.stub

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.util.concurrent.CopyOnWriteArrayList

class AssessmentStub : StubModule {
    /** An option: its key, its label and the points it gives to schools. */
    class Option(val key: String, val label: String, val scores: Map<String, Int>)
    class Question(val id: String, val prompt: String, val options: List<Option>, val skipable: Boolean = false)

    /** The questionnaire, in order. */
    val questions: MutableList<Question> = CopyOnWriteArrayList()
    /** When set, the questionnaire route answers 503 (a test of the error path). */
    var questionsDown = false

    override val routes = listOf(
        Route("GET", "api/v1/team/assessment/questions") { list() },
        Route("POST", "api/v1/team/assessment/submit", ::submit),
    )

    private fun list(): Reply {
        if (questionsDown) return Reply.error(503, "测评题目暂不可用")
        return Reply.json(buildJsonObject {
            putJsonArray("questions") {
                questions.forEach { q ->
                    add(buildJsonObject {
                        put("id", q.id); put("prompt", q.prompt); put("skipable", q.skipable)
                        putJsonArray("options") { q.options.forEach { o -> add(buildJsonObject { put("key", o.key); put("label", o.label) }) } }
                    })
                }
            }
        })
    }

    private fun submit(c: Call): Reply {
        val sent = c.json["answers"]?.jsonObject ?: return Reply.error(422, "缺少 answers")
        val raw = SCHOOLS.keys.associateWith { 0 }.toMutableMap()
        var answered = 0
        for ((qid, v) in sent) {
            val opt = questions.firstOrNull { it.id == qid }?.options?.firstOrNull { it.key == v.jsonPrimitive.contentOrNull } ?: continue
            answered++
            opt.scores.forEach { (s, p) -> raw[s] = (raw[s] ?: 0) + p }
        }
        val total = raw.values.sum()
        val skipped = answered == 0 || total == 0
        val weights = raw.mapValues { (_, p) -> round3(if (skipped) 1.0 / raw.size else p.toDouble() / total) }
        // sortedByDescending is stable: a tie keeps the order of SCHOOLS.
        val ranked = weights.entries.sortedByDescending { it.value }
        val primary = if (skipped) "" else ranked[0].key
        val secondary = if (skipped) "" else ranked[1].key
        return Reply.json(buildJsonObject {
            putJsonObject("weights") { weights.forEach { (s, w) -> put(s, w) } }
            put("primary_school", primary)
            put("primary_school_weight", weights[primary] ?: 0.0)
            put("secondary_school", secondary)
            put("secondary_school_weight", weights[secondary] ?: 0.0)
            putJsonObject("raw_scores") { raw.forEach { (s, p) -> put(s, p) } }
            put("answered", answered)
            put("skipped", skipped)
            put("narrative", if (skipped) skippedNarrative() else narrative(primary, secondary, weights, answered))
        })
    }

    private fun narrative(primary: String, secondary: String, weights: Map<String, Double>, answered: Int): JsonObject {
        val p = SCHOOLS[primary] ?: School(primary, primary, primary, "")
        val s = SCHOOLS[secondary] ?: School(secondary, secondary, secondary, "")
        return buildJsonObject {
            put("label", "${p.cn}为主 · ${s.cn}为辅")
            put("name", "${p.master}式${p.style}")
            put("summary", "在你作答的 $answered 道题里,${p.cn}取向占 ${pct(weights[primary])},${s.cn}占 ${pct(weights[secondary])}。" +
                "你${p.trait}同时也${s.trait}")
            put("next_steps", "研报和选股会按「${p.cn}」视角排序;拿不准时,可以 @${p.master} 或 @${s.master} 聊聊你的持仓。")
        }
    }

    private fun skippedNarrative(): JsonObject = buildJsonObject {
        put("label", "未测评")
        put("name", "均衡视角")
        put("summary", "你跳过了测评,研报会按各学派均衡的视角来写。")
        put("next_steps", "随时可以在「我的」里重新测评,找到你的主导学派。")
    }

    override fun seed() {
        questions.clear()
        questions += listOf(
            Question("q1", "挑股票时,你最先看什么?", listOf(
                Option("a", "估值够不够便宜", mapOf("value" to 2)),
                Option("b", "未来三年的增速", mapOf("growth" to 2)),
                Option("c", "护城河和管理层", mapOf("quality" to 2)),
                Option("d", "分红率和股息", mapOf("dividend" to 2)),
            )),
            Question("q2", "持有的股票一个月跌了 20%,你会?", listOf(
                Option("a", "基本面没变就加仓", mapOf("value" to 2, "quality" to 1)),
                Option("b", "先止损,等趋势转好再说", mapOf("trend" to 2)),
                Option("c", "先看是不是宏观环境变了", mapOf("macro_hedge" to 2)),
                Option("d", "拿着,反正每年有分红", mapOf("dividend" to 2)),
            )),
            Question("q3", "你理想的持有期是?", listOf(
                Option("a", "几周到几个月,跟着节奏走", mapOf("trend" to 2)),
                Option("b", "一到三年,等成长兑现", mapOf("growth" to 2)),
                Option("c", "越久越好,最好一直拿着", mapOf("quality" to 2, "value" to 1)),
            )),
            Question("q4", "下面哪种公司最吸引你?", listOf(
                Option("a", "市占率快速扩张的新龙头", mapOf("growth" to 2)),
                Option("b", "被错杀、市净率低于 1 的老牌公司", mapOf("value" to 2)),
                Option("c", "连续十年分红不断的公用事业", mapOf("dividend" to 2)),
                Option("d", "毛利率常年 60% 以上的品牌", mapOf("quality" to 2)),
            )),
            Question("q5", "你怎么看利率、通胀、汇率这些宏观数据?", listOf(
                Option("a", "决定仓位的第一因素", mapOf("macro_hedge" to 2)),
                Option("b", "参考一下,更看个股", mapOf("value" to 1, "quality" to 1)),
                Option("c", "只看它对市场情绪的影响", mapOf("trend" to 2)),
            ), skipable = true),
            Question("q6", "你理想的组合是?", listOf(
                Option("a", "少数几只,重仓深研", mapOf("quality" to 2, "value" to 1)),
                Option("b", "股债商品分散配置", mapOf("macro_hedge" to 2)),
                Option("c", "高股息打底,稳稳拿息", mapOf("dividend" to 2)),
                Option("d", "集中在景气赛道", mapOf("growth" to 2, "trend" to 1)),
            )),
            Question("q7", "大家都在追一只热门股,你会?", listOf(
                Option("a", "跟上,趋势就是朋友", mapOf("trend" to 2)),
                Option("b", "算算估值,太贵就不碰", mapOf("value" to 2)),
                Option("c", "看它的成长撑不撑得住估值", mapOf("growth" to 2)),
            ), skipable = true),
        )
    }

    private class School(val cn: String, val master: String, val style: String, val trait: String)

    companion object {
        /** The schools the backend scores, in tie-break order. */
        private val SCHOOLS = linkedMapOf(
            "value" to School("价值", "巴菲特", "价值投资者", "看重安全边际,愿意为好价格等待。"),
            "growth" to School("成长", "彼得林奇", "成长猎手", "追逐成长空间,能接受更高的估值。"),
            "quality" to School("质量", "查理·芒格", "好生意收藏家", "只买好生意,宁可少而精。"),
            "dividend" to School("红利", "约翰·聂夫", "收息投资者", "偏爱稳定的现金回报,低估值高股息。"),
            "trend" to School("趋势", "德鲁肯米勒", "趋势交易者", "顺势而为,重视节奏与止损。"),
            "macro_hedge" to School("宏观", "达利欧", "全天候配置者", "从宏观周期出发,讲究配置与对冲。"),
        )

        private fun round3(x: Double) = Math.round(x * 1000) / 1000.0
        private fun pct(w: Double?) = "%.0f%%".format((w ?: 0.0) * 100)
    }
}
