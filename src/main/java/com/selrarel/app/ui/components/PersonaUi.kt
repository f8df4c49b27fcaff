/*
 * Maps persona IDs to display names, brand colours and avatar drawables, and renders a circular
 * avatar from them. PersonaAvatar tries a drawable first, then a gradient disc with the
 * one-character label from PERSONA_META, and finally an emoji circle. extractMentionedPersonaId
 * reads the first @ mention in a text and resolves it through the display names, then through the
 * alias table. For unknown IDs, the lookup helpers fall back to the raw ID, a neutral grey or
 * null.
 */
package com.selrarel.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// 公共 UI 基础件——头像 / 显示名 / 颜色映射。

/**
 * 人格显示名 + 头像首字 + 代表色映射（用于气泡配色与头像）。
 */
val PERSONA_META: Map<String, Triple<String, String, Long>> = mapOf(
    // pid -> (displayName, avatarLabel, brandColor)
    "value"    to Triple("巴菲特",     "巴", 0xFF1E40AFL),
    "growth"   to Triple("彼得林奇",   "林", 0xFFDC2626L),
    "quality"  to Triple("查理·芒格",  "芒", 0xFF7C2D12L),
    "dividend" to Triple("约翰·聂夫",  "聂", 0xFFA16207L),
    "trend"    to Triple("德鲁肯米勒", "德", 0xFF15803DL),
    "macro_hedge"      to Triple("达利欧",     "达", 0xFF6B21A8L),
    "strategy" to Triple("战略合伙人", "策", 0xFF0F766EL),
    "business" to Triple("商业合伙人", "商", 0xFF1D4ED8L),
    "market"   to Triple("市场合伙人", "市", 0xFFB91C1CL),
    "operations"        to Triple("运营合伙人", "运", 0xFF374151L),
    "risk"    to Triple("风险合伙人", "险", 0xFFEA580CL),
    "macro_strategy"    to Triple("宏观战略合伙人", "宏", 0xFF0E7490L),
    "macro_supply_chain" to Triple("产业传导合伙人", "链", 0xFF7E22CEL),
    "macro_allocation"  to Triple("资产配置合伙人", "配", 0xFF166534L),
    "macro_policy"   to Triple("政策执行合伙人", "政", 0xFFB45309L),
    "macro_risk"     to Triple("宏观风险合伙人", "危", 0xFF991B1BL),
)

/**
 * 中文简称 / 别名 → 人格 ID 反查（如 @芒格 / @德鲁 等简称）。
 */
private val PERSONA_ALIAS = mapOf(
    "芒格" to "quality",
    "聂夫" to "dividend",
    "林奇" to "growth",
    "彼得·林奇" to "growth",
    "德鲁" to "trend",
    "德鲁肯米勒" to "trend",
    "桥总" to "macro_hedge",
    "瑞·达利欧" to "macro_hedge",
)

/**
 * 取人格显示名。未知 ID 兜底回显原 ID。
 */
fun personaDisplayNameOf(pid: String): String =
    PERSONA_META[pid]?.first ?: pid

/**
 * 取人格代表色（ARGB）。未知返回中性灰。
 */
fun personaColorOf(pid: String): Long =
    PERSONA_META[pid]?.third ?: 0xFF64748BL

/**
 * 头像 drawable 映射。每个 pid → 头像 drawable ID，缺失返回 null。
 */
fun personaAvatarDrawableOf(pid: String): Int? = when (pid) {
    // 系统级（_round / _stage / _resolution / _error / _hint）
    "_round"      -> com.selrarel.app.R.drawable.avatar_system_debate
    "_stage"      -> com.selrarel.app.R.drawable.avatar_system_stage
    "_resolution" -> com.selrarel.app.R.drawable.avatar_system_resolution
    "_error"      -> com.selrarel.app.R.drawable.avatar_system_error
    "_hint"       -> com.selrarel.app.R.drawable.avatar_system_hint
    "user"        -> com.selrarel.app.R.drawable.avatar_system_user
    // 学派 / 咨询 / 宏观角色
    "value"            -> com.selrarel.app.R.drawable.avatar_school_value
    "growth"           -> com.selrarel.app.R.drawable.avatar_school_growth
    "quality"          -> com.selrarel.app.R.drawable.avatar_school_quality
    "dividend"         -> com.selrarel.app.R.drawable.avatar_school_dividend
    "trend"            -> com.selrarel.app.R.drawable.avatar_school_trend
    "macro_hedge"      -> com.selrarel.app.R.drawable.avatar_school_macro_hedge
    "strategy"         -> com.selrarel.app.R.drawable.avatar_consulting_strategy
    "business"         -> com.selrarel.app.R.drawable.avatar_consulting_business
    "market"           -> com.selrarel.app.R.drawable.avatar_consulting_market
    "operations"       -> com.selrarel.app.R.drawable.avatar_consulting_operations
    "risk"             -> com.selrarel.app.R.drawable.avatar_consulting_risk
    "macro_strategy"   -> com.selrarel.app.R.drawable.avatar_macro_strategy
    "macro_supply_chain" -> com.selrarel.app.R.drawable.avatar_macro_supply_chain
    "macro_allocation" -> com.selrarel.app.R.drawable.avatar_macro_allocation
    "macro_policy"     -> com.selrarel.app.R.drawable.avatar_macro_policy
    "macro_risk"       -> com.selrarel.app.R.drawable.avatar_macro_risk
    // 助手按钮
    "_assistant"       -> com.selrarel.app.R.drawable.avatar_assistant_core
    else               -> null
}

/**
 * PersonaAvatar 渲染：
 * 优先使用对应 drawable；无图时已知人格用渐变 + 首字，未知 pid 用 emoji。
 */
@Composable
fun PersonaAvatar(pid: String, size: Dp) {
    // 有头像 drawable 时直接圆形裁剪显示
    val drawableId = personaAvatarDrawableOf(pid)
    // A drawable always takes precedence over PERSONA_META, so a pid listed in both always shows
    // the image.
    if (drawableId != null) {
        // The display name doubles as the accessibility description, which falls back to the raw
        // pid for unknown IDs.
        Image(
            painter = androidx.compose.ui.res.painterResource(id = drawableId),
            contentDescription = personaDisplayNameOf(pid),
            modifier = Modifier.size(size).clip(CircleShape),
        )
        // The early return keeps the fallback branches from also emitting content into the same
        // composition.
        return
    }
    // 兜底：渐变 + 首字
    val meta = PERSONA_META[pid]
    if (meta == null) {
        // This branch is only reached by pids that have neither a drawable nor a PERSONA_META
        // entry.
        val emoji = if (pid == "user") "🙋" else if (pid == "_hint") "💡" else "💬"
        // The circle uses surfaceVariant instead of a brand colour, because an unknown pid has no
        // colour to draw from.
        Box(
            modifier = Modifier
                .size(size)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) {
            Text(emoji, style = MaterialTheme.typography.titleSmall)
        }
        return
    }
    // The second field of the triple is the single label character shown in the avatar.
    val label = meta.second
    // The colour values are ARGB longs with an FF alpha byte, so the brand colour starts fully
    // opaque.
    val brand = Color(meta.third)
    // With no start or end given, the gradient runs diagonally across the box, from the top-left
    // at 95% alpha to the bottom-right at 75% alpha.
    val gradient = Brush.linearGradient(
        colors = listOf(brand.copy(alpha = 0.95f), brand.copy(alpha = 0.75f)),
    )
    Box(
        modifier = Modifier
            .size(size)
            .clip(CircleShape)
            .background(gradient),
        contentAlignment = Alignment.Center,
    ) {
        // The label style scales with the avatar size. For example, 48.dp gives titleLarge, 32.dp
        // gives titleMedium, and 28.dp or smaller gives labelLarge, because both bounds are strict
        // comparisons.
        val textStyle = when {
            size > 40.dp -> MaterialTheme.typography.titleLarge
            size > 28.dp -> MaterialTheme.typography.titleMedium
            else -> MaterialTheme.typography.labelLarge
        }
        Text(
            label,
            color = Color.White,
            fontWeight = FontWeight.SemiBold,
            style = textStyle,
        )
    }
}

/**
 * 从文本中提取首个 @中文名 引用对应的人格 ID——"@林奇：" → "growth"。
 * 先按显示名反查，再查别名（"@德鲁：" → "trend"），都没有返回 null。
 */
fun extractMentionedPersonaId(text: String): String? {
    // The character class covers the common CJK ideograph range plus the middle dot, so names such
    // as "彼得·林奇" match. The match is greedy up to 8 characters, so the name must be followed by a
    // character outside the class, such as a full-width colon.
    val regex = Regex("@([\\u4e00-\\u9fa5·]{2,8})")
    // Only the first @ mention is considered. If that one does not resolve, the function returns
    // null even when a later mention would.
    val match = regex.find(text) ?: return null
    // Group 1 is the name without the @. It is compared first to each display name in map order,
    // then looked up as an alias. For example, "@芒格：" matches no display name, but the alias table
    // maps it to "quality".
    val displayName = match.groupValues[1]
    // 反查 PERSONA_META：displayName → 第一份 ID
    return PERSONA_META.entries.firstOrNull { it.value.first == displayName }?.key
        ?: PERSONA_ALIAS[displayName]
}
