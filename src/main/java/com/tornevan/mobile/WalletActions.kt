/*
 * Runs wallet connect and disconnect through the controller and passes each resulting WalletState
 * to onWalletChanged.
 */
package com.tornevan.mobile

internal suspend fun disconnectWallet(
    walletController: WalletController,
    onWalletChanged: (WalletState) -> Unit
) {
    onWalletChanged(walletController.disconnect())
}

internal suspend fun connectWallet(
    wallet: WalletState,
    walletController: WalletController,
    onWalletChanged: (WalletState) -> Unit
) {
    // This is reported before connect() suspends, so callers see the connecting state first.
    onWalletChanged(wallet.copy(isConnecting = true))
    onWalletChanged(walletController.connect())
}
