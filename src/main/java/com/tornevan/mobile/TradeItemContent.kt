/*
 * Draws the item at a list index as a TokenRow, and clicking it writes that item into the shared
 * selected state, so composables reading that state recompose.
 */
package com.tornevan.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class TradeItemContent(
    private val items: List<TokenItem>,
    private val selected: MutableState<TokenItem>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws.
        val item = items[index]
        TokenRow(
            item = item,
            onClick = { selected.value = item }
        )
    }
}
