/*
 * Orders chat message entities by ascending id using compareValues, for sorting message lists.
 */
package com.selrarel.app.ui.screens

import com.selrarel.app.data.room.ChatMessageEntity

/**
 * 按消息 id 升序排序。
 */
class MessageIdComparator : Comparator<ChatMessageEntity> {
    override fun compare(a: ChatMessageEntity, b: ChatMessageEntity): Int = compareValues(a.id, b.id)
}
