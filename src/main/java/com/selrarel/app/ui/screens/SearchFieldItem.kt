/*
 * Lazy-list item holding a full-width, single-line text field bound to the shared query state.
 * Edits go through QueryChangeHandler, which caps the text at 30 characters.
 */
package com.selrarel.app.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class SearchFieldItem(
    private val queryState: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(it: LazyItemScope) {
        // remember keeps one change handler across recompositions; both the value and the handler
        // use the same queryState.
        OutlinedTextField(
            value = queryState.value,
            onValueChange = remember { QueryChangeHandler(queryState) },
            label = { Text("🔍 代码 / 公司名") },
            singleLine = true,
            trailingIcon =
                if (queryState.value.isNotEmpty()) {
                    { SearchClearButton(queryState)() }
                } else {
                    // With an empty query no trailing icon is passed, so the clear button is
                    // hidden. Typing one character shows it again, and clearing hides it once
                    // more.
                    null
                },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
