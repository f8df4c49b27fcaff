package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.Subchapter

/** 判定理由：优先用 takeaway，为空白时退回 intro。*/
val DecisionBriefReason = { sc: Subchapter ->
    val takeaway = sc.takeaway
    if (takeaway.isBlank()) sc.intro else takeaway
}
