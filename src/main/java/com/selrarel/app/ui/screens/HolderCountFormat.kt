package com.selrarel.app.ui.screens

/** 户数：达到万户按「X.X 万户」压缩，否则按千分位整数显示。*/
val HolderCountFormat = { c: Double ->
    if (c >= 10_000) "%.1f 万户".format(c / 10_000) else "%,.0f 户".format(c)
}
