/*
 * Draws the item at a list index as a TokenRow, and clicking it passes that same item to
 * onOpenToken.
 */
package com.tornevan.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class SearchItemContent(
    private val items: List<TokenItem>,
    private val onOpenToken: (TokenItem) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws.
        val item = items[index]
        TokenRow(
            item = item,
            onClick = { onOpenToken(item) }
        )
    }
}
