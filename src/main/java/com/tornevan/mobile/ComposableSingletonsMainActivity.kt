/*
 * Holds the fixed pieces of screen UI, such as icons, labels, list items and cards, that screens
 * pass into Compose slots. Each piece is stored once as a lambda in a singleton object, so every
 * recomposition receives the same instance. The receiver type sets where a piece can go:
 * LazyItemScope lambdas are list item content, RowScope ones are button bodies, ColumnScope ones
 * fill DataCard, and plain lambdas fit icon, label or placeholder slots. Some entries are built
 * from others: filterRow calls the three chip labels and filterIcon, and the two card items wrap
 * the card bodies. All text is literal, and nothing here reads state.
 */
package com.tornevan.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Shared composable lambdas used by the screens in MainActivity.kt. */
internal object ComposableSingletonsMainActivity {
    /**
     * Tinted with Red, unlike most icons here, which keep the default tint; its description is
     * what accessibility services announce.
     */
    val refreshIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Default.Refresh, contentDescription = "Refresh radar", tint = Red) }
    val sourcesRiskIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Default.VerifiedUser, contentDescription = "Sources and risk", tint = TextMid) }
    /**
     * Fills a whole list item while the scan is pending, as searchingItem and loadingSourcesItem
     * do for their screens.
     */
    val scanningItem: @Composable LazyItemScope.() -> Unit = { LoadingState(label = "Scanning public markets") }
    val topLabel: @Composable () -> Unit = { Text(text = "Top") }
    val risingLabel: @Composable () -> Unit = { Text(text = "Rising") }
    val atRiskLabel: @Composable () -> Unit = { Text(text = "At Risk") }
    val filterIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Default.FilterList, contentDescription = "Filter") }
    /**
     * Selection is fixed, with Top drawn selected and the other chips unselected. The click
     * handlers are empty, so taps change neither the chips nor the list.
     */
    val filterRow: @Composable LazyItemScope.() -> Unit = { Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Labels come from the shared lambdas above rather than new inline ones, so the chips
        // reuse those stored instances.
        FilterChip(selected = true, onClick = {  },
            label = { topLabel() },)
        FilterChip(selected = false, onClick = {  },
            label = { risingLabel() },)
        FilterChip(selected = false, onClick = {  },
            label = { atRiskLabel() },)
        IconButton(onClick = {  }) {
            filterIcon()
        }
    } }
    val noTokensItem: @Composable LazyItemScope.() -> Unit = { EmptyState(title = "No tokens found", body = "Public sources returned no matching Solana profiles.") }
    val searchHeader: @Composable LazyItemScope.() -> Unit = { Header(title = "Search", subtitle = "Find tokens, symbols, or mint addresses") }
    val searchPlaceholder: @Composable () -> Unit = { Text(text = "Search tokens, symbols, CA...") }
    /**
     * A null description marks the icon as decorative, so accessibility services skip it.
     */
    val searchIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Default.Search, contentDescription = null) }
    val searchButtonText: @Composable RowScope.() -> Unit = { Text(text = "Search") }
    /**
     * These keyword labels are plain text only; what a tap on them does is set by the slot that
     * hosts them.
     */
    val trumpLabel: @Composable () -> Unit = { Text(text = "TRUMP") }
    val magaLabel: @Composable () -> Unit = { Text(text = "MAGA") }
    val patriotLabel: @Composable () -> Unit = { Text(text = "PATRIOT") }
    val searchingItem: @Composable LazyItemScope.() -> Unit = { LoadingState(label = "Searching") }
    val noResultsItem: @Composable LazyItemScope.() -> Unit = { EmptyState(title = "No results", body = "Try a token mint or a broader political keyword.") }
    val tradeHeader: @Composable LazyItemScope.() -> Unit = { Header(title = "Trade", subtitle = "Jupiter quote and wallet execution") }
    val reviewQuoteText: @Composable RowScope.() -> Unit = { Text(text = "Review Quote") }
    val sourcesIcon: @Composable () -> Unit = { Icon(imageVector = Icons.Default.VerifiedUser, contentDescription = "Sources") }
    val receiveText: @Composable RowScope.() -> Unit = { Text(text = "Receive") }
    val copyText: @Composable RowScope.() -> Unit = { Text(text = "Copy") }
    val disconnectText: @Composable RowScope.() -> Unit = { Text(text = "Disconnect") }
    /**
     * The activity rows use fixed time strings rather than values computed from a clock, so they
     * read the same every time they are shown.
     */
    val jupiterActivityItem: @Composable LazyItemScope.() -> Unit = { ActivityRow(title = "Jupiter Quote", detail = "View only", time = "Just now") }
    val tokenScanActivityItem: @Composable LazyItemScope.() -> Unit = { ActivityRow(title = "Token Scan", detail = "Radar refreshed", time = "2m ago") }
    val watchlistActivityItem: @Composable LazyItemScope.() -> Unit = { ActivityRow(title = "Signed Watchlist", detail = "Local preference state", time = "5m ago") }
    val walletDisclaimerItem: @Composable LazyItemScope.() -> Unit = { Disclaimer(text = "Wallet connection uses Solana Mobile Wallet Adapter. Tornevan never asks for private keys.") }
    /**
     * backIcon and tradeBackIcon render the same icon with the same description but are separate
     * instances, so changing one leaves the other as it is.
     */
    val backIcon: @Composable () -> Unit = { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
    val openMarketIcon: @Composable () -> Unit = { Icon(imageVector = Icons.AutoMirrored.Filled.OpenInNew, contentDescription = "Open market") }
    val prepareQuoteText: @Composable RowScope.() -> Unit = { Text(text = "Prepare Quote") }
    val loadingSourcesItem: @Composable LazyItemScope.() -> Unit = { LoadingState(label = "Loading sources") }
    val tradeBackIcon: @Composable () -> Unit = { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
    /**
     * The ColumnScope receiver lets this body be passed straight to DataCard's content parameter;
     * its lines stack top to bottom in call order.
     */
    val dataProvidersCard: @Composable ColumnScope.() -> Unit = {
        Text(text = "Data Providers", fontWeight = FontWeight.Bold)
        SourceText("DexScreener token profiles and market pairs")
        SourceText("Jupiter quote routes")
        SourceText("Public Solana RPC wallet reads")
    }
    /**
     * The wrapper reads dataProvidersCard each time it runs, so every list item gets the same card
     * body instance.
     */
    val dataProvidersItem: @Composable LazyItemScope.() -> Unit = { DataCard(content = dataProvidersCard) }
    /**
     * The title is bold and the statement below it uses TextMid, the same color sourcesRiskIcon
     * uses as its tint.
     */
    val affiliationCard: @Composable ColumnScope.() -> Unit = {
        Text(text = "Affiliation", fontWeight = FontWeight.Bold)
        Text(
            text = "Tornevan is not affiliated with Donald J. Trump, GetTrumpMemes, Jupiter, DexScreener, or Solana Foundation. It is not investment advice.",
            color = TextMid,
        )
    }
    val affiliationItem: @Composable LazyItemScope.() -> Unit = { DataCard(content = affiliationCard) }
    /**
     * RowScope body meant for a button's content slot.
     */
    val retryText: @Composable RowScope.() -> Unit = { Text(text = "Retry") }
}
