/*
 * Two display helpers: localizeStance turns English rating words into Chinese, and
 * shortenCompanyName trims company names for compact lists.
 */
package com.selrarel.app.ui.util

/** LLM 输出全英文评级/方向词 → 中文。未匹配的原样返回（已是中文时不动）。 */
fun localizeStance(text: String): String {
    if (text.isBlank()) return text
    // Order matters because replacements run in sequence. "Strong Buy" becomes 强烈买入 before the
    // plain "buy" entry runs, so it never ends up as strong 买入.
    val pairs = listOf(
        "strong buy" to "强烈买入", "strong sell" to "强烈卖出",
        "bullish" to "看多", "bearish" to "看空",
        "neutral" to "中性", "cautious" to "谨慎",
        "cautiously optimistic" to "谨慎乐观", "optimistic" to "乐观", "pessimistic" to "悲观",
        "defensive" to "防御", "aggressive" to "激进", "constructive" to "积极",
        "wait and see" to "观望",
        "outperform" to "跑赢大盘", "underperform" to "跑输大盘", "market perform" to "与大盘同步",
        "hold" to "观望", "buy" to "买入", "sell" to "卖出", "reduce" to "减持", "accumulate" to "增持",
        "long" to "看多", "short" to "看空",
        "overweight" to "超配", "underweight" to "低配", "equal weight" to "标配",
        "low risk" to "低风险", "high risk" to "高风险", "moderate risk" to "中等风险",
        "moderate" to "中等",
        "undervalued" to "低估", "overvalued" to "高估", "fairly valued" to "估值合理",
        "fair value" to "估值合理",
        "uptrend" to "上行", "downtrend" to "下行", "sideways" to "横盘",
    )
    // 按列表顺序逐项整词替换，忽略大小写。
    var s = text
    for ((en, zh) in pairs) {
        // The word boundaries stop partial matches. The "cautious" entry leaves "cautiously"
        // alone, so the later "cautiously optimistic" entry can still match it.
        s = s.replace(Regex("(?i)\\b${Regex.escape(en)}\\b"), zh)
    }
    return s
}

/**
 * 公司名缩短：去掉末尾括号注释和法律/性质尾缀（股份有限公司/有限公司/集团…），
 * 超过 8 字时截到 6 字加省略号。用于行情列表紧凑展示。
 */
fun shortenCompanyName(raw: String): String {
    if (raw.isBlank()) return raw
    var s = raw.trim()
    // 去掉末尾的括号部分
    s = Regex("[\\(（][^\\(\\)（）]*[\\)）]\\s*$").replace(s, "").trim()
    val suffixes = listOf(
        "股份有限公司", "有限责任公司", "有限公司", "控股集团",
        "控股公司", "集团股份公司", "集团公司", "实业集团",
        "金融控股", "科技集团", "新能源科技", "集团", "股份公司", "股份", "公司", "控股",
    )
    // 长度超过 4 字时反复剥后缀，但保留至少 2 字
    while (s.length > 4) {
        // The first matching suffix in list order wins, and at least two characters always remain.
        // For example, 华光电子集团股份有限公司 loses 股份有限公司 and then 集团, giving 华光电子, at which point the loop
        // stops at four characters.
        var stripped = false
        for (sfx in suffixes) {
            if (s.length > sfx.length + 1 && s.endsWith(sfx)) {
                s = s.removeSuffix(sfx).trim()
                stripped = true
                break
            }
        }
        if (!stripped) break
    }
    // 剩下 > 8 字仍然长，硬裁到 6 字
    if (s.length > 8) s = s.take(6) + "…"
    return s
}
