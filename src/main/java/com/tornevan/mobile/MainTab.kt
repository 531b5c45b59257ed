/*
 * Defines the app's four main tabs, each pairing a display label with a Material icon vector, so
 * one enum drives tab text and icons together.
 */
package com.tornevan.mobile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order fixes each entry's ordinal and its place in entries, so reordering changes
 * both.
 */
enum class MainTab(val label: String, val icon: ImageVector) {
    Radar("Radar", Icons.Default.TravelExplore),
    Search("Search", Icons.Default.Search),
    Trade("Trade", Icons.Default.SwapHoriz),
    Wallet("Wallet", Icons.Default.AccountBalanceWallet),
}
