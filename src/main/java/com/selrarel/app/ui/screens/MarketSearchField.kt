package com.selrarel.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.selrarel.app.data.model.TickerHit
import com.selrarel.app.data.prefs.SelrarelPrefs
import kotlinx.coroutines.CoroutineScope

/**
 * The market search bar: the query field, and below it one row per hit; tapping a hit adds it to
 * the watchlist and opens its detail screen.
 */
@Composable
internal fun MarketSearchField(
    query: MutableState<String>,
    searchHits: MutableState<List<TickerHit>>,
    scope: CoroutineScope,
    nav: NavController,
    prefs: SelrarelPrefs,
) {
    Column {
        // Transparent, so the rounded Surface around the bar shows through.
        TextField(
            value = query.value,
            onValueChange = QueryChangeAction(query),
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("搜索股票代码或名称") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            trailingIcon = { if (query.value.isNotEmpty()) ClearQueryButton(query) },
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
            ),
        )
        searchHits.value.forEach { hit ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = StockOpenAction(scope, nav, hit, prefs, query))
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Surface(
                    color = MaterialTheme.colorScheme.primaryContainer,
                    shape = RoundedCornerShape(4.dp),
                ) {
                    TickerLabel(hit)
                }
                Spacer(Modifier.width(8.dp))
                Text(hit.name, style = MaterialTheme.typography.bodyMedium, maxLines = 1)
            }
        }
    }
}
