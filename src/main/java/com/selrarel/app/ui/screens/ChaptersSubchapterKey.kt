package com.selrarel.app.ui.screens

import com.selrarel.app.data.model.Subchapter

// Item key: the subchapter id, or its title when the id is blank
internal object ChaptersSubchapterKey : Function1<Subchapter, Any?> {
    /**
     * Keys must be unique in the list, so subchapters with blank ids need distinct titles.
     */
    override fun invoke(it: Subchapter): Any? = if (it.id.isBlank()) it.title else it.id
}
