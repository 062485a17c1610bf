/*
 * Starts the billing transaction like InitTransactionInvoker, then logs an analytics event with
 * the sku and the owner's transit value.
 */
package app.billing

import tortafen.octomobsdk.events.sendAnalyticEvent

class PaymentStoreTracker(private val owner: PayScope) : (String, Int, String, String) -> Unit {
    override fun invoke(sku: String, packId: Int, type: String, sessionId: String) {
        owner.pay.initBillingTransaction(sku, packId, type, sessionId)
        sendAnalyticEvent("billing_init_payment_store", mapOf("sku" to sku, "transit" to owner.transit))
    }
}
