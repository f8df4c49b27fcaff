package com.selrarel.app.data.model

import kotlinx.serialization.Serializable

/**
 * 宏观一句话解读
 *
 * 含立场、标题、各信号摘要、操作建议，以及新手版说明。
 */
@Serializable
data class MacroTldr(
    val stance: String = "",
    val headline: String = "",
    val signals: List<MacroTldrSignal> = emptyList(),
    val action: String = "",
    val novice: String = ""
)
