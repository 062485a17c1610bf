/*
 * Reacts to Play Billing connection events for one Pay instance. Errors go through its error path
 * and analytics, and a successful setup notifies the ready hooks and resets both progress flags.
 */
package app.billing

import android.os.Handler
import app.exception.SdkException
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.billing.Pay

class GoogleBillingListener(val pay: Pay) : BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
        pay.onErrorProcess(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, SdkException(error = "onBillingServiceDisconnected"))
        sendAnalyticEvent("google_billing_service_disconnected", null)
        // Reconnects after 15 seconds; the no-argument Handler binds to the calling thread's
        // looper, so this must run on a looper thread.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                pay.createBillingConnection()
            }
        }, 15000)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            // A failed setup gets no retry here; only a disconnect schedules a reconnect.
            pay.onErrorProcess(billingResult.responseCode, SdkException(billingResult.debugMessage))
            sendAnalyticEvent("google_billing_connection_error", billingResult.debugMessage)
        } else {
            pay.onReady?.invoke()
            pay.callback?.onPayReady()
            pay.processStarted = false
            pay.transactionInProgress = false
            sendAnalyticEvent("onBillingInitialized")
        }
    }
}
