/*
 * Failure path for a transaction init: clears the started flag, hides progress and reports the
 * error with the request's details to analytics.
 */
package app.billing

import app.exception.ApiException
import tortafen.octomobsdk.events.sendAnalyticEvent

class PurchaseErrorHandler(private val request: PayInitRequest) : (ApiException) -> Unit {
    override fun invoke(error: ApiException) {
        request.pay.processStarted = false
        request.progressListener?.showProgress(false)
        // Code and message are joined, so 500 with message x gives "500 - x", and a null message
        // gives "500 - null".
        sendAnalyticEvent("billing_init_transaction_error", mapOf(
            "error" to error.code.toString() + " - " + error.message,
            "sku" to request.sku,
            "packId" to request.packId,
            "type" to request.type,
            "sessionId" to request.sessionId))
    }
}
