/*
 * Acts as a composable function object that draws a refresh button over three state holders shared
 * with its caller. Tapping launches reloadLeads with those holders in the given scope, while the
 * loading holder disables the button and switches its label.
 */
package com.selrarel.app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.selrarel.app.data.model.LeadsHotResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RefreshButtonContent(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val data: MutableState<LeadsHotResponse?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = { scope.launch { reloadLeads(loading, error, data) } },
            enabled = !loading.value,
        ) {
            // Reading loading.value here recomposes the label whenever that state changes.
            Text(
                if (loading.value) "刷新中" else "刷新",
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
