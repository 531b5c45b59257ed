package com.tornevan.mobile

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.ApiServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityTest {
    init {
        ApiClient.baseUrl = api.url
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Scrolls the screen's list to the first node with this text, waiting for it, and clicks it. */
    private fun click(text: String) {
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        rule.onAllNodesWithText(text)[0].performClick()
    }

    private fun tab(name: String) = rule.onNode(hasText(name) and isSelectable()).performClick()

    private fun type(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)

    private fun publicKey() = rule.activity.getSharedPreferences("tornevan_wallet", Context.MODE_PRIVATE).getString("public_key", null)

    private fun connect(): String {
        tab("Wallet")
        rule.onNodeWithText("Connect Wallet").performClick()
        waitFor("Signed wallet")
        return publicKey()!!.also { rule.onNodeWithText(it).assertExists() }
    }

    private fun quote(amount: String) {
        tab("Trade")
        waitFor("Official Trump (TRUMP)")
        type(amount)
        click("Review Quote")
    }

    @Test
    fun radarShowsTheCatalogueAndItsSummary() {
        waitFor("tracked")
        rule.onNodeWithText("5 tracked").assertExists()
        rule.onNodeWithText("$435,488,000.00 total liquidity").assertExists()
        rule.onNodeWithText("3 at risk").assertExists()
        rule.onNodeWithText("Eagle Dollar (EAGLE)").assertExists()
    }

    @Test
    fun retryLoadsAgainAfterAFailure() {
        waitFor("tracked")
        ApiClient.baseUrl = ApiServer().apply { stop() }.url
        rule.onNodeWithContentDescription("Refresh radar").performClick()
        waitFor("Connection refused")
        ApiClient.baseUrl = api.url
        click("Retry")
        waitFor("5 tracked")
    }

    @Test
    fun searchFindsBySymbolOrShowsNoResults() {
        tab("Search")
        type("eagle")
        rule.onNode(hasText("Search") and hasClickAction() and !isSelectable()).performClick()
        waitFor("Eagle Dollar (EAGLE)")
        type("no such token")
        rule.onNode(hasText("Search") and hasClickAction() and !isSelectable()).performClick()
        waitFor("No results")
    }

    @Test
    fun rowOpensDetailWithSourcesAndPrepareQuoteChoosesItForTrade() {
        waitFor("Eagle Dollar (EAGLE)")
        rule.onNodeWithText("Eagle Dollar (EAGLE)").performClick()
        waitFor("Website")
        click("Website")
        assertEquals("https://example.com/eagle", shadowOf(rule.activity).nextStartedActivity.dataString)
        click("Prepare Quote")
        rule.onNode(hasText("Eagle Dollar (EAGLE)") and !hasClickAction()).assertExists()
    }

    @Test
    fun tradeShowsTheQuoteForTheAmountOrTheServersError() {
        quote("250")
        val expected = runBlocking { ApiClient.quote(TRUMP, "buy", 250.0) }.estimatedOutput
        waitFor("Estimated output ${"%,.6f".format(expected)}")
        quote("0")
        waitFor("Amount must be greater than zero")
    }

    @Test
    fun swapAsksForAWalletThenShowsTheSignature() {
        quote("5")
        click("Swap with Wallet")
        waitFor("Connect a wallet in the Wallet tab first")
        connect()
        quote("5")
        click("Swap with Wallet")
        waitFor("Signature ")
    }

    @Test
    fun connectedWalletShowsItsKeyAgainInANewActivity() {
        val key = connect()
        rule.activityRule.scenario.recreate()
        tab("Wallet")
        rule.onNodeWithText(key).assertExists()
    }

    @Test
    fun receiveCopyAndDisconnect() {
        val key = connect()
        click("Receive")
        assertEquals(key, shadowOf(rule.activity).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
        click("Copy")
        assertEquals(key, rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
        click("Disconnect")
        waitFor("Connect Wallet")
        assertNull(publicKey())
    }
}
