/*
 * Drops a verified purchase from the stored list and reports the verification to analytics.
 */
package app.billing

import app.network.request.billing.PurchasePingRequest
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.shared.PrefAnalytics

/** The server verified the purchase: its stored entry is removed. */
class PingPurchaseSuccess(private val pay: Pay) : suspend (PurchasePingRequest) -> Unit {
    /**
     * Suspending, because enqueue's success handler has a suspend type.
     */
    override suspend fun invoke(ping: PurchasePingRequest) {
        // The key must equal the stored string exactly: for token abc and transaction 42 it is
        // abc!++!42.
        PrefAnalytics.purchaseTokens.remove("${ping.token}${pay.purchaseSeparator}${ping.transId}")
        sendAnalyticEvent("billing_ping_purchase_ok", ping)
    }
}
