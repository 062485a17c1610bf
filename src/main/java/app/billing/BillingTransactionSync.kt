/*
 * Handles the server's reply to a transaction init by starting the purchase through the channel
 * set by the game's publish type. Google starts an in-app purchase at once, Huawei builds a
 * consumable purchase intent and hands its outcome to listeners, and every other type completes
 * the purchase directly. Only a non-null id starts anything and hides progress, but the analytics
 * event is sent either way.
 */
package app.billing

import app.core.network.payment.transaction.PurchaseResponse
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.PurchaseIntentReq
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PublishType

class BillingTransactionSync(private val request: PayInitRequest) : suspend (PurchaseResponse) -> Unit {
    override suspend fun invoke(resp: PurchaseResponse) {
        resp.transactionId?.let {
            // toLong throws on a non-numeric id, which skips the purchase, the progress reset and
            // the event.
            val transId = it.toLong()

            if (PrefGame.publishType == PublishType.GOOGLE) {
                request.pay.startInAppPurchase(request.sku, transId, null)
            }
            else if (PrefGame.publishType == PublishType.HUAWEI) {
                request.pay.currentTransactionId = transId
                val req = PurchaseIntentReq()

                req.productId = request.sku
                req.priceType = IapClient.PriceType.IN_APP_CONSUMABLE
                // The transaction id goes in as the payload, the same field
                // HuaweiInAppPurchaseData exposes as developerPayload.
                req.developerPayload = transId.toString()

                Iap.getIapClient(request.pay.activity)
                    .createPurchaseIntent(req)
                    .addOnSuccessListener(PurchaseSuccessListener(request.pay))
                    .addOnFailureListener(PurchaseFailureListener(request.pay))
            }
            else {
                request.pay.currentTransactionId = transId
                request.pay.completePurchase(request.sku, null)
            }

            request.progressListener?.showProgress(false)
        }

        sendAnalyticEvent("billing_init_transaction_ok", mapOf(
            "sku" to request.sku,
            "packId" to request.packId,
            "type" to request.type,
            "sessionId" to request.sessionId))
    }
}
