/*
 * Reports a failed purchase verification to the log and to analytics, and leaves the stored entry
 * in place.
 */
package app.billing

import android.util.Log
import app.exception.ApiException
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.billing.Pay

/** The purchase was not verified: its stored entry stays for the next register. */
class PingPurchaseFailure(private val pay: Pay) : (ApiException) -> Unit {
    override fun invoke(error: ApiException) {
        // A code of -1 means that no HTTP reply arrived at all, as enqueue builds it.
        Log.e("TortaFen.Pay", "Purchase ping failed: ${error.code} ${error.message}")
        sendAnalyticEvent("billing_ping_purchase_error", "${error.code} - ${error.message}")
    }
}
