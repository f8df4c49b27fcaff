package com.selrarel.app.ui.screens

/** 学派 id → 中文名; 未知 id 原样显示。 */
internal fun schoolDisplayName(school: String): String = when (school) {
    "value" -> "价值派"
    "growth" -> "成长派"
    "quality" -> "质量派"
    "dividend" -> "红利派"
    "trend" -> "趋势派"
    "macro_hedge" -> "宏观对冲派"
    else -> school
}
