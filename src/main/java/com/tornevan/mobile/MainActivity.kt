package com.tornevan.mobile

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solana.mobilewalletadapter.clientlib.ActivityResultSender
import com.tornevan.mobile.ComposableSingletonsMainActivity.affiliationItem
import com.tornevan.mobile.ComposableSingletonsMainActivity.backIcon
import com.tornevan.mobile.ComposableSingletonsMainActivity.copyText
import com.tornevan.mobile.ComposableSingletonsMainActivity.dataProvidersItem
import com.tornevan.mobile.ComposableSingletonsMainActivity.disconnectText
import com.tornevan.mobile.ComposableSingletonsMainActivity.filterRow
import com.tornevan.mobile.ComposableSingletonsMainActivity.jupiterActivityItem
import com.tornevan.mobile.ComposableSingletonsMainActivity.loadingSourcesItem
import com.tornevan.mobile.ComposableSingletonsMainActivity.magaLabel
import com.tornevan.mobile.ComposableSingletonsMainActivity.noResultsItem
import com.tornevan.mobile.ComposableSingletonsMainActivity.noTokensItem
import com.tornevan.mobile.ComposableSingletonsMainActivity.openMarketIcon
import com.tornevan.mobile.ComposableSingletonsMainActivity.patriotLabel
import com.tornevan.mobile.ComposableSingletonsMainActivity.prepareQuoteText
import com.tornevan.mobile.ComposableSingletonsMainActivity.receiveText
import com.tornevan.mobile.ComposableSingletonsMainActivity.refreshIcon
import com.tornevan.mobile.ComposableSingletonsMainActivity.retryText
import com.tornevan.mobile.ComposableSingletonsMainActivity.reviewQuoteText
import com.tornevan.mobile.ComposableSingletonsMainActivity.scanningItem
import com.tornevan.mobile.ComposableSingletonsMainActivity.searchButtonText
import com.tornevan.mobile.ComposableSingletonsMainActivity.searchHeader
import com.tornevan.mobile.ComposableSingletonsMainActivity.searchIcon
import com.tornevan.mobile.ComposableSingletonsMainActivity.searchPlaceholder
import com.tornevan.mobile.ComposableSingletonsMainActivity.searchingItem
import com.tornevan.mobile.ComposableSingletonsMainActivity.sourcesIcon
import com.tornevan.mobile.ComposableSingletonsMainActivity.sourcesRiskIcon
import com.tornevan.mobile.ComposableSingletonsMainActivity.tokenScanActivityItem
import com.tornevan.mobile.ComposableSingletonsMainActivity.tradeBackIcon
import com.tornevan.mobile.ComposableSingletonsMainActivity.tradeHeader
import com.tornevan.mobile.ComposableSingletonsMainActivity.trumpLabel
import com.tornevan.mobile.ComposableSingletonsMainActivity.walletDisclaimerItem
import com.tornevan.mobile.ComposableSingletonsMainActivity.watchlistActivityItem
import kotlinx.coroutines.launch

internal val Red = Color(0xFFC62828)
internal val Green = Color(0xFF2E7D32)
internal val TextMid = Color(0xFF5F6B7A)

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sender = ActivityResultSender(this)
        val walletController = WalletController(sender, getSharedPreferences("tornevan_wallet", MODE_PRIVATE))
        setContent { MaterialTheme { TornevanApp(walletController) } }
    }
}

@Composable
private fun TornevanApp(walletController: WalletController) {
    var tab by remember { mutableStateOf(MainTab.Radar) }
    var detail by remember { mutableStateOf<TokenItem?>(null) }
    var tradeToken by remember { mutableStateOf<TokenItem?>(null) }
    var wallet by remember { mutableStateOf(walletController.load()) }
    Scaffold(bottomBar = {
        NavigationBar {
            MainTab.entries.forEach { entry ->
                NavigationBarItem(
                    selected = tab == entry && detail == null,
                    onClick = { tab = entry; detail = null },
                    icon = { Icon(imageVector = entry.icon, contentDescription = null) },
                    label = { Text(text = entry.label) },
                )
            }
        }
    }) { padding ->
        Box(Modifier.padding(padding)) {
            val open = detail
            when {
                open != null -> TokenDetailScreen(open, onBack = { detail = null }, onQuote = { tradeToken = open; detail = null; tab = MainTab.Trade })
                tab == MainTab.Radar -> RadarScreen(onOpenToken = { detail = it })
                tab == MainTab.Search -> SearchScreen(onOpenToken = { detail = it })
                tab == MainTab.Trade -> TradeScreen(tradeToken, wallet, walletController, onBack = { tab = MainTab.Radar }, onOpenToken = { tradeToken = it; detail = it })
                else -> WalletScreen(wallet, walletController, onWalletChanged = { wallet = it })
            }
        }
    }
}

/** Runs load again whenever key changes: null while it runs, then its result or its failure. */
@Composable
private fun <T> loadState(key: Any, load: suspend () -> T): Result<T>? {
    var state by remember(key) { mutableStateOf<Result<T>?>(null) }
    LaunchedEffect(key) { state = runCatching { load() } }
    return state
}

@Composable
private fun Screen(content: LazyListScope.() -> Unit) = LazyColumn(
    contentPadding = PaddingValues(16.dp),
    verticalArrangement = Arrangement.spacedBy(12.dp),
    content = content,
)

@Composable
private fun RadarScreen(onOpenToken: (TokenItem) -> Unit) {
    var loads by remember { mutableIntStateOf(0) }
    val radar = loadState(loads) { ApiClient.radar() }
    val data = radar?.getOrNull()
    Screen {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) { Header(title = "Radar", subtitle = "Solana tokens from public sources") }
                IconButton(onClick = { loads++ }, content = refreshIcon)
            }
        }
        item(content = filterRow)
        when {
            radar == null -> item(content = scanningItem)
            data == null -> item { Failure(radar, onRetry = { loads++ }) }
            else -> {
                item {
                    DataCard {
                        Text(text = "${data.summary.tracked} tracked", fontWeight = FontWeight.Bold)
                        Text(text = "${usd(data.summary.totalLiquidityUsd)} total liquidity")
                        Text(text = "${data.summary.atRisk} at risk", color = Red)
                    }
                }
                item {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        sourcesRiskIcon()
                        Text(text = data.riskDisclaimer, color = TextMid)
                    }
                }
                if (data.items.isEmpty()) item(content = noTokensItem)
                val content = RadarItemContent(data.items, onOpenToken)
                items(
                    count = data.items.size,
                    key = RadarItemKey({ (it as TokenItem).mint }, data.items),
                    contentType = RadarContentType(RadarNullContentType, data.items),
                ) { content.invoke(this, it) }
            }
        }
    }
}

@Composable
private fun SearchScreen(onOpenToken: (TokenItem) -> Unit) {
    var query by remember { mutableStateOf("") }
    var searches by remember { mutableIntStateOf(0) }
    val results = if (searches == 0) null else loadState(searches) { ApiClient.search(query) }
    val data = results?.getOrNull()
    val search = { word: String -> query = word; searches++ }
    Screen {
        item(content = searchHeader)
        item {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = searchPlaceholder,
                leadingIcon = searchIcon,
                singleLine = true,
            )
        }
        item { Button(onClick = { search(query) }, modifier = Modifier.fillMaxWidth(), content = searchButtonText) }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                AssistChip(onClick = { search("TRUMP") }, label = trumpLabel)
                AssistChip(onClick = { search("MAGA") }, label = magaLabel)
                AssistChip(onClick = { search("PATRIOT") }, label = patriotLabel)
            }
        }
        when {
            searches == 0 -> Unit
            results == null -> item(content = searchingItem)
            data == null -> item { Failure(results) }
            data.items.isEmpty() -> item(content = noResultsItem)
            else -> {
                item { Text(text = "${data.total} found", color = TextMid) }
                val content = SearchItemContent(data.items, onOpenToken)
                items(
                    count = data.items.size,
                    key = SearchItemKey({ (it as TokenItem).mint }, data.items),
                    contentType = SearchContentType(SearchNullContentType, data.items),
                ) { content.invoke(this, it) }
            }
        }
    }
}

@Composable
private fun TokenDetailScreen(token: TokenItem, onBack: () -> Unit, onQuote: () -> Unit) {
    val uriHandler = LocalUriHandler.current
    val detail = loadState(token.mint) { ApiClient.token(token.mint) }
    val data = detail?.getOrNull()
    Screen {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack, content = backIcon)
                Box(Modifier.weight(1f)) { Header(title = token.name, subtitle = token.symbol) }
                IconButton(onClick = { uriHandler.openUri(token.dexScreenerUrl) }, content = openMarketIcon)
            }
        }
        item {
            DataCard {
                Text(text = "${usd(token.priceUsd)} · ${"%+.1f".format(token.priceChange24h)}% 24h", fontWeight = FontWeight.Bold)
                Text(text = "Liquidity ${usd(token.liquidityUsd)} · Volume ${usd(token.volume24hUsd)}")
                Text(text = "${token.riskLabel} · ${token.category}", color = Red)
                Text(text = token.mint, color = TextMid)
            }
        }
        item { Button(onClick = onQuote, modifier = Modifier.fillMaxWidth(), content = prepareQuoteText) }
        item { Text(text = "Sources", fontWeight = FontWeight.Bold) }
        when {
            detail == null -> item(content = loadingSourcesItem)
            data == null -> item { Failure(detail) }
            else -> items(data.links) { link ->
                TextButton(onClick = { uriHandler.openUri(link.url) }) { Text(text = link.label) }
            }
        }
        item(content = dataProvidersItem)
        item(content = affiliationItem)
    }
}

@Composable
private fun TradeScreen(
    initial: TokenItem?,
    wallet: WalletState,
    walletController: WalletController,
    onBack: () -> Unit,
    onOpenToken: (TokenItem) -> Unit,
) {
    val radar = loadState(Unit) { ApiClient.radar() }
    val tokens = radar?.getOrNull()?.items.orEmpty()
    val chosen = initial ?: tokens.firstOrNull()
    if (chosen == null) {
        Screen {
            item { TradeTitle(onBack) }
            when {
                radar == null -> item { LoadingState(label = "Loading tokens") }
                radar.isFailure -> item { Failure(radar) }
                else -> item(content = noTokensItem)
            }
        }
        return
    }
    val selected = remember(chosen) { mutableStateOf(chosen) }
    val token = selected.value
    var side by remember { mutableStateOf("buy") }
    var amount by remember { mutableStateOf("") }
    val value = amount.toDoubleOrNull()
    var quote by remember(token, side, amount) { mutableStateOf<Result<QuoteResponse>?>(null) }
    var swap by remember(quote) { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    Screen {
        item { TradeTitle(onBack) }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "${token.name} (${token.symbol})", modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold)
                IconButton(onClick = { onOpenToken(token) }, content = sourcesIcon)
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                listOf("buy", "sell").forEach {
                    FilterChip(selected = side == it, onClick = { side = it }, label = { Text(text = it.replaceFirstChar(Char::uppercase)) })
                }
            }
        }
        item {
            OutlinedTextField(
                value = amount,
                onValueChange = { amount = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(text = "Amount") },
                isError = amount.isNotEmpty() && value == null,
                singleLine = true,
            )
        }
        item {
            Button(onClick = {
                if (value != null) scope.launch { quote = runCatching { ApiClient.quote(token.mint, side, value) } }
            }, modifier = Modifier.fillMaxWidth(), content = reviewQuoteText)
        }
        quote?.let { result ->
            item {
                val q = result.getOrNull()
                if (q == null) {
                    Failure(result)
                } else {
                    DataCard {
                        Text(text = q.provider, fontWeight = FontWeight.Bold)
                        Text(text = "Estimated output ${"%,.6f".format(q.estimatedOutput)}")
                        Text(text = "Price impact ${"%.2f".format(q.priceImpactPct)}%")
                        Text(text = "${q.routeCount} routes · ${q.execution}", color = TextMid)
                    }
                }
            }
        }
        if (quote?.isSuccess == true && value != null) {
            item {
                Button(onClick = {
                    if (!wallet.connected) {
                        swap = "Connect a wallet in the Wallet tab first"
                        return@Button
                    }
                    scope.launch {
                        swap = try {
                            val prepared = ApiClient.prepareSwap(token.mint, side, value, wallet.publicKeyBase58)
                            "Signature ${walletController.executeSwap(prepared.transaction).signature}"
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                }, modifier = Modifier.fillMaxWidth()) { Text(text = "Swap with Wallet") }
            }
        }
        swap?.let { item { Text(text = it) } }
        item { Text(text = "Choose token", fontWeight = FontWeight.Bold) }
        val content = TradeItemContent(tokens, selected)
        items(
            count = tokens.size,
            key = TradeItemKey({ (it as TokenItem).mint }, tokens),
            contentType = TradeContentType(TradeNullContentType, tokens),
        ) { content.invoke(this, it) }
    }
}

@Composable
private fun LazyItemScope.TradeTitle(onBack: () -> Unit) = Row(verticalAlignment = Alignment.CenterVertically) {
    IconButton(onClick = onBack, content = tradeBackIcon)
    tradeHeader()
}

@Composable
private fun WalletScreen(wallet: WalletState, walletController: WalletController, onWalletChanged: (WalletState) -> Unit) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    Screen {
        item { Header(title = "Wallet", subtitle = "Sign in with Solana Mobile Wallet Adapter") }
        item {
            if (wallet.connected) {
                DataCard {
                    Text(text = wallet.label.orEmpty(), fontWeight = FontWeight.Bold)
                    Text(text = wallet.publicKeyBase58)
                    Text(text = "Signed in ${wallet.signedAt.orEmpty()}", color = TextMid)
                    Row {
                        TextButton(onClick = {
                            context.startActivity(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, wallet.publicKeyBase58))
                        }, content = receiveText)
                        TextButton(onClick = { clipboard.setText(AnnotatedString(wallet.publicKeyBase58)) }, content = copyText)
                        TextButton(onClick = { scope.launch { disconnectWallet(walletController, onWalletChanged) } }, content = disconnectText)
                    }
                }
            } else {
                Button(
                    onClick = { scope.launch { connectWallet(wallet, walletController, onWalletChanged) } },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !wallet.isConnecting,
                ) {
                    if (wallet.isConnecting) CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp) else Text(text = "Connect Wallet")
                }
            }
        }
        wallet.status?.let { item { Text(text = it, color = Red) } }
        item(content = jupiterActivityItem)
        item(content = tokenScanActivityItem)
        item(content = watchlistActivityItem)
        item(content = walletDisclaimerItem)
    }
}

private fun usd(value: Double) = "$%,.${if (value >= 0.1) 2 else 6}f".format(value)

@Composable
private fun Failure(result: Result<*>, onRetry: (() -> Unit)? = null) = Column {
    Text(text = result.exceptionOrNull()?.message ?: "Request failed", color = Red)
    if (onRetry != null) Button(onClick = onRetry, content = retryText)
}

@Composable
internal fun Header(title: String, subtitle: String) = Column {
    Text(text = title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
    Text(text = subtitle, color = TextMid)
}

@Composable
internal fun LoadingState(label: String) = Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
    CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
    Text(text = label, color = TextMid)
}

@Composable
internal fun EmptyState(title: String, body: String) = Column {
    Text(text = title, fontWeight = FontWeight.Bold)
    Text(text = body, color = TextMid)
}

@Composable
internal fun DataCard(content: @Composable ColumnScope.() -> Unit) = Card(Modifier.fillMaxWidth()) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp), content = content)
}

@Composable
internal fun SourceText(text: String) = Text(text = "• $text", color = TextMid)

@Composable
internal fun Disclaimer(text: String) = Text(text = text, style = MaterialTheme.typography.bodySmall, color = TextMid)

@Composable
internal fun ActivityRow(title: String, detail: String, time: String) = Row(verticalAlignment = Alignment.CenterVertically) {
    Column(Modifier.weight(1f)) {
        Text(text = title, fontWeight = FontWeight.Bold)
        Text(text = detail, color = TextMid)
    }
    Text(text = time, color = TextMid)
}

@Composable
internal fun TokenRow(item: TokenItem, onClick: () -> Unit) = Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
    Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(text = "${item.name} (${item.symbol})", fontWeight = FontWeight.Bold)
            Text(text = "${item.riskLabel} · ${item.sourceCount} sources · Liq ${usd(item.liquidityUsd)}", color = TextMid)
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(text = usd(item.priceUsd))
            Text(text = "${"%+.1f".format(item.priceChange24h)}%", color = if (item.priceChange24h < 0) Red else Green)
        }
    }
}
