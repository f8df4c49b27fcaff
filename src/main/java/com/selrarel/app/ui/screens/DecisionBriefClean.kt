package com.selrarel.app.ui.screens

/** 对文本做清理处理。*/
val DecisionBriefClean = { text: String -> cleanBrief(text) }
