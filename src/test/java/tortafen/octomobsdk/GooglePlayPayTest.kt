/*
 * Checks the Google Play billing path against a GameServer. It covers connection events, a paid
 * and an unpaid purchase with re-verification of stored ones, subscriptions, unRegister, the
 * guards pay() keeps, and the two ways a purchase setup can fail. Each test reads the game's
 * callbacks from calls and the analytics events the server recorded.
 */
package tortafen.octomobsdk

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import app.billing.GoogleBillingListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tortafen.octomobsdk.shared.PrefAnalytics

@RunWith(RobolectricTestRunner::class)
class GooglePlayPayTest : SdkTest() {
    @Test
    fun registerReportsReadyErrorsAndReconnectsAfterADisconnect() {
        sdk.register(activity)
        await { calls == listOf("ready") }
        // A setup result of 3 and a disconnect must each reach the game as an error, with codes 3
        // and -1.
        GoogleBillingListener(sdk.pay).onBillingSetupFinished(BillingResult(3, "Billing unavailable"))
        GoogleBillingListener(sdk.pay).onBillingServiceDisconnected()
        assertEquals(listOf("ready", "error 3", "error -1"), calls)
        // Advancing the main looper by 15 seconds must bring a new ready, so a reconnect is
        // scheduled within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        await { calls.last() == "ready" }
    }

    @Test
    fun paidPurchaseIsReportedStoredAndVerified() {
        registerAndSignIn()
        // With payNextFlow the flow is paid; the next test shows it canceled without it.
        BillingClient.payNextFlow()
        sdk.pay("gold_100")
        // stored 1 means the purchase was saved before the game heard of it; the ping and the
        // consume follow and empty the store.
        await { calls.last() == "purchased gold_100 null stored 1" }
        await { "billing_ping_purchase_ok" in server.events && "google_billing_consume_ok" in server.events }
        assertEquals(0, PrefAnalytics.purchaseTokens.count())
        assertFalse(sdk.pay.processStarted)
    }

    @Test
    fun unpaidFlowIsCanceledAndRegisterVerifiesStoredPurchasesAgain() {
        registerAndSignIn()
        sdk.pay("gold_100")
        await { calls.last() == "error ${BillingClient.BillingResponseCode.USER_CANCELED}" }
        // One key uses the real transaction and one uses id 999; a fresh register must verify and
        // remove only the first.
        PrefAnalytics.purchaseTokens.add("token!++!${sdk.pay.currentTransactionId}")
        PrefAnalytics.purchaseTokens.add("token!++!999")
        newSdk().register(activity)
        await { PrefAnalytics.purchaseTokens.toSet() == setOf("token!++!999") }
    }

    @Test
    fun subscribeLaunchesTheSubscriptionFlow() {
        sdk.register(activity)
        await { "ready" in calls }
        var result: BillingResult? = null
        sdk.subscribe("vip_month") { result = it }
        // The subscription callback gets OK, while the game still sees error 1 from the flow.
        await { result?.responseCode == BillingClient.BillingResponseCode.OK && calls.last() == "error 1" }
    }

    @Test
    fun unRegisterEndsTheConnection() {
        registerAndSignIn()
        sdk.unRegister()
        sdk.pay("gold_100")
        assertFalse(sdk.pay.processStarted)
    }

    @Test
    fun payWaitsForSignInAndTheRunningPaymentAndNeedsAConnection() {
        sdk.register(activity)
        await { "ready" in calls }
        sdk.pay("gold_100")
        assertFalse(sdk.pay.processStarted)
        signIn()
        sdk.pay("gold_100")
        sdk.pay("gold_100")
        // The second pay() is refused while the first one runs.
        assertEquals(1, ShadowLog.getLogsForTag("TortaFen.Pay").count { it.msg.startsWith("Billing process already started") })
        await { calls.last() == "error 1" }
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        sdk.pay("gold_100")
        // There is no await: with no network, error 503 arrives synchronously.
        assertEquals(listOf("ready", "error 1", "error 503"), calls)
    }

    @Test
    fun refusedTransactionAndMissingPackEndTheProcess() {
        registerAndSignIn()
        sdk.pay("unknown_sku")
        await { !sdk.pay.processStarted }
        sdk.pay.processStarted = true
        // Calls the transaction step directly with a session the server refuses.
        sdk.pay.initBillingTransaction("gold_100", 1, "consumable", "unknown-session")
        await { !sdk.pay.processStarted && "billing_init_transaction_error" in server.events }
        // Neither failure reaches the game's error callback.
        assertEquals(listOf("ready"), calls)
    }
}
