package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.Subchapter

/** 一节的纯文本:标题、导语、要点、结论,复制与分享共用。 */
internal fun composeShareText(sub: Subchapter): String = buildList {
    add("【${listOf(sub.icon, sub.title).filter { it.isNotBlank() }.joinToString(" ")}】")
    if (sub.intro.isNotBlank()) add(sub.intro)
    sub.bullets.forEach { add("• $it") }
    if (sub.takeaway.isNotBlank()) add("结论:${sub.takeaway}")
}.joinToString("\n")
