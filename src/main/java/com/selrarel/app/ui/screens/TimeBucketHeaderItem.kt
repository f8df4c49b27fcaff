package com.selrarel.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrarel.app.data.room.ChatSession

/** 会话 list: header item of a time bucket, showing its session count. */
internal fun TimeBucketHeaderItem(bucket: String, list: List<ChatSession>): @Composable LazyItemScope.() -> Unit = {
    TimeBucketHeader(bucket, list.size)
}
