/*
 * Called with the API, it marks a transaction in progress and enqueues a transaction init for the
 * pack and session. Success goes to BillingTransactionSync and failure to PurchaseErrorHandler,
 * and both read this request's fields.
 */
package app.billing

import app.core.network.OctoMobApi
import app.core.network.payment.transaction.PurchaseParams
import app.core.ui.progress.ProgressListener
import app.utils.enqueue
import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PublishType

class PayInitRequest(val pay: Pay, val packId: Int, val sessionId: String, val sku: String,
    val type: String, val progressListener: ProgressListener?) : (OctoMobApi) -> Unit {
    override fun invoke(api: OctoMobApi) {
        pay.transactionInProgress = true

        // The second argument is true only for standalone publishing.
        val params = PurchaseParams(packId, PrefGame.publishType == PublishType.STANDALONE)

        enqueue(api.initTransaction(params, sessionId),
            BillingTransactionSync(this),
            PurchaseErrorHandler(this))
    }
}
