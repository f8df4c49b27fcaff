// Stand-in for the backend's team chat rooms (the persona agents can't be had here): each POST
// streams TeamSseEvent SSE events built from the request and the stored report of the room's
// archive (director, stages, rounds, each speaker's deltas and done); a joint run also stores a
// resolution, which GET api/v1/team/joint/resolution/{id} serves afterwards. GET api/v1/team/personas
// lists the team's personas (the Team page).
package com.selrarel.stub

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class TeamChatStub(private val stocks: StockStub) : StubModule {
    /** When set, every team stream answers with this HTTP status instead. */
    var failStatus: Int? = null

    /** Pause between two events of a stream (a test slows it to catch it mid-way). */
    var pauseMs = 20L

    /** The personas GET api/v1/team/personas lists (PersonaMeta JSON), in team order. */
    val personas: MutableList<JsonObject> = CopyOnWriteArrayList(PERSONAS.map { (id, v) -> persona(id, v.first, v.second) })

    /** When set, GET api/v1/team/personas answers with this HTTP status instead. */
    var personasFailStatus: Int? = null

    /** resolution_id → the stored ResolutionDetail JSON. */
    val resolutions: MutableMap<String, JsonObject> = ConcurrentHashMap()

    override val routes = listOf(
        Route("POST", "api/v1/team/(schools|consulting|joint)/(\\d+|macro)/(chat|freeform|run|single/[a-z_]+)", ::stream),
        Route("GET", "api/v1/team/joint/resolution/([^/]+)", ::resolution),
        Route("GET", "api/v1/team/personas") { _ ->
            personasFailStatus?.let { Reply.error(it, "团队暂时不可用") }
                ?: Reply.json(buildJsonObject { put("personas", JsonArray(personas)) })
        },
    )

    private fun persona(id: String, role: String, hint: String) = buildJsonObject {
        put("id", id)
        put("role", role)
        put("display_name", NAMES.getValue(id))
        put("short_label", NAMES.getValue(id).take(1))
        put("avatar", "")
        put("brand_color", "#64748B")
        put("one_liner", "从${FOCUS[id]}看问题。")
        put("methodology_hint", hint)
    }

    private fun stream(c: Call): Reply {
        failStatus?.let { return Reply.error(it, "团队暂时不可用") }
        val (team, room, action) = c.params
        val kind = if (room == "macro") "consulting_macro" else team
        val members = TEAMS.getValue(kind)
        val report = stocks.reports.values.firstOrNull { it["archive_id"]?.jsonPrimitive?.int == room.toIntOrNull() }
        if (kind != "consulting_macro" && report == null) {
            return Reply.sse(listOf(AssistantStub.event("fatal") { put("err", "档案 #$room 不存在") }))
        }
        val company = report?.get("company_name")?.jsonPrimitive?.contentOrNull ?: "宏观"
        val body = c.json
        val school = body["primary_school"]?.jsonPrimitive?.contentOrNull.orEmpty()
        val mentions = body["mentions"]?.jsonArray.orEmpty().map { it.jsonPrimitive.content }.filter { it in members }
        val question = body["user_message"]?.jsonPrimitive?.contentOrNull?.substringAfter("用户原话:")?.trim()
        val history = body["chat_history"]?.jsonArray?.size ?: 0
        // The director seats the primary school first when it sits in this team, then the rest in order.
        val seated = (listOf(school).filter { it in members } + members).distinct().take(3)
        val events = mutableListOf<JsonObject>()
        fun director(ids: List<String>) = events.add(AssistantStub.event("director") {
            put("persona_ids", buildJsonArray { ids.forEach { add(kotlinx.serialization.json.JsonPrimitive(it)) } })
            put("reason", if (mentions.isNotEmpty()) "用户点名" else "按主导学派排座")
        })
        when {
            action == "run" -> {
                director(seated)
                listOf("各自研判", "交叉质询").forEachIndexed { i, label ->
                    val round = i + 1
                    events += AssistantStub.event("stage") { put("stage", round); put("label", label); put("status", "start") }
                    events += AssistantStub.event("round_start") { put("round", round) }
                    seated.forEach { p ->
                        val text = if (round == 1) "从${FOCUS[p]}看$company:${report?.get("stance")?.jsonPrimitive?.contentOrNull ?: "中性"}。"
                        else "回应各位:${FOCUS[p]}这一点我仍坚持,仓位宜分批。"
                        events += AssistantStub.streamed(p, text, round)
                    }
                    events += AssistantStub.event("round_end") { put("round", round) }
                }
                if (kind == "joint") events += resolve(room.toInt(), report!!, school, seated)
            }
            action.startsWith("single/") -> {
                val code = action.removePrefix("single/")
                val p = MACRO_CODES[code].takeIf { kind == "consulting_macro" } ?: code
                if (p !in members) return Reply.error(404, "没有成员 $code")
                events += AssistantStub.streamed(p, answer(p, question, history))
            }
            else -> {
                val speakers = mentions.ifEmpty { seated }
                director(speakers)
                speakers.forEach { p -> events += AssistantStub.streamed(p, answer(p, question, history)) }
            }
        }
        events += AssistantStub.event("session_end") {}
        return Reply.sse(events, pauseMs)
    }

    private fun answer(p: String, question: String?, history: Int) =
        "就「${question.orEmpty().take(40)}」:从${FOCUS[p]}看,先看清再出手(参考了前 $history 条发言)。"

    private fun resolve(rid: Int, report: JsonObject, school: String, seated: List<String>): JsonObject {
        val id = "R$rid-${resolutions.size + 1}"
        val payload = buildJsonObject {
            listOf("ticker", "company_name").forEach { k -> report[k]?.let { put(k, it) } }
            put("verdict_label", if (report["stance"]?.jsonPrimitive?.contentOrNull == "看多") "分批建仓" else "观望")
            put("consensus", buildJsonArray { seated.forEach { add(kotlinx.serialization.json.JsonPrimitive("${FOCUS[it]}可接受")) } })
            put("primary_school", school)
            put("primary_school_weight", 0.45)
            put("vote_distribution", "赞成 ${seated.size} / 反对 0")
            put("disclaimer", "仅供研究讨论,不构成投资建议。")
        }
        resolutions[id] = buildJsonObject {
            put("resolution_id", id)
            put("rid", rid)
            listOf("ticker", "company_name").forEach { k -> report[k]?.let { put(k, it) } }
            put("created_at", "2026-12-16 10:00")
            put("primary_school", school)
            put("payload", payload)
        }
        return buildJsonObject { put("type", "resolution"); put("resolution_id", id); put("payload", payload) }
    }

    private fun resolution(c: Call): Reply =
        resolutions[c.params[0]]?.let { Reply.json(it) } ?: Reply.error(404, "没有决议 ${c.params[0]}")

    companion object {
        val TEAMS = mapOf(
            "schools" to listOf("value", "growth", "quality", "dividend", "trend", "macro_hedge"),
            "consulting" to listOf("strategy", "business", "market", "operations", "risk"),
            "consulting_macro" to listOf("macro_strategy", "macro_supply_chain", "macro_allocation", "macro_policy", "macro_risk"),
            "joint" to listOf("value", "growth", "quality", "dividend", "trend", "macro_hedge", "strategy", "business", "market", "operations", "risk"),
        )
        /** The app's macro single-agent names → the macro persona who answers. */
        private val MACRO_CODES = mapOf(
            "operations" to "macro_policy", "business" to "macro_supply_chain", "risk" to "macro_risk",
            "market" to "macro_allocation", "strategy" to "macro_strategy",
        )
        internal val NAMES = mapOf(
            "value" to "巴菲特", "growth" to "彼得林奇", "quality" to "查理·芒格", "dividend" to "约翰·聂夫",
            "trend" to "德鲁肯米勒", "macro_hedge" to "达利欧", "strategy" to "战略合伙人", "business" to "商业合伙人",
            "market" to "市场合伙人", "operations" to "运营合伙人", "risk" to "风险合伙人", "macro_strategy" to "宏观战略合伙人",
            "macro_supply_chain" to "产业传导合伙人", "macro_allocation" to "资产配置合伙人", "macro_policy" to "政策执行合伙人",
            "macro_risk" to "宏观风险合伙人",
        )
        /** id → (role, methodology_hint: keywords joined by 、). */
        private val PERSONAS = linkedMapOf(
            "value" to ("价值投资 · 以合理价格买伟大的公司" to "安全边际、护城河、长期持有"),
            "growth" to ("成长投资 · 在生活里找十倍股" to "PEG、业绩增速、生活选股"),
            "quality" to ("品质投资 · 只做能力圈内的好生意" to "生意质量、逆向思考、能力圈"),
            "dividend" to ("低市盈率 · 冷门股里找股息" to "低市盈率、股息回报、冷门股"),
            "trend" to ("趋势交易 · 跟着流动性集中下注" to "趋势动量、流动性、集中下注"),
            "macro_hedge" to ("宏观对冲 · 穿越债务周期" to "债务周期、全天候、风险平价"),
            "strategy" to ("公司战略 · 看方向与壁垒" to "战略方向、竞争壁垒、资本配置"),
            "business" to ("商业模式 · 看赚钱的方式" to "商业模式、单位经济、定价权"),
            "market" to ("市场格局 · 看空间与对手" to "行业空间、市场份额、竞争对手"),
            "operations" to ("运营效率 · 看执行与成本" to "毛利率、周转、成本控制"),
            "risk" to ("风险管理 · 看最坏情形" to "风险敞口、财务杠杆、公司治理"),
            "macro_strategy" to ("宏观战略 · 看周期与格局" to "经济周期、增长动能、全球格局"),
            "macro_supply_chain" to ("产业传导 · 看上下游的价格链" to "产业链、价格传导、供需缺口"),
            "macro_allocation" to ("资产配置 · 看股债汇的配比" to "股债配比、久期、汇率"),
            "macro_policy" to ("政策执行 · 看政策落地节奏" to "货币政策、财政发力、监管节奏"),
            "macro_risk" to ("宏观风险 · 看尾部与传染" to "尾部风险、信用利差、地缘冲突"),
        )
        internal val FOCUS = mapOf(
            "value" to "安全边际", "growth" to "成长空间", "quality" to "生意质量", "dividend" to "股息回报",
            "trend" to "趋势动量", "macro_hedge" to "宏观周期", "strategy" to "战略方向", "business" to "商业模式",
            "market" to "市场格局", "operations" to "运营效率", "risk" to "风险敞口", "macro_strategy" to "宏观战略",
            "macro_supply_chain" to "产业传导", "macro_allocation" to "资产配置", "macro_policy" to "政策执行",
            "macro_risk" to "尾部风险",
        )
    }
}
