// Stand-in for Google Play Billing (not served): the members that the SDK calls. It answers unpaid:
// every billing flow ends USER_CANCELED unless a test calls payNextFlow() first. Listeners are
// called on the main thread.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases() = this
        fun build() = BillingClient(listener)
    }

    private val main = Handler(Looper.getMainLooper())
    private val owned = mutableSetOf<String>()
    var isReady = false
        private set

    /**
     * Connects at once with OK and has no Play service behind it, so onBillingServiceDisconnected
     * is never called.
     */
    fun startConnection(stateListener: BillingClientStateListener) {
        main.post {
            isReady = true
            stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK, ""))
        }
    }

    fun endConnection() {
        isReady = false
    }

    /**
     * Returns a product for every sku asked for, whether the store knows it or not.
     */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        main.post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK, ""), params.skus.map { SkuDetails(it, params.type) }) }
    }

    /**
     * Shows no screen and ignores the activity; only payNextFlow decides whether the flow is paid.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val paid = payNext
        payNext = false
        main.post {
            if (paid) {
                val token = UUID.randomUUID().toString()
                owned += token
                val json = "{\"productId\":\"${params.skuDetails.sku}\",\"purchaseToken\":\"$token\"}"
                listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK, ""),
                    listOf(Purchase(params.skuDetails.sku, token, "GPA.$token", json)))
            } else {
                listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED, "Payment cancelled"), null)
            }
        }
        return BillingResult(BillingResponseCode.OK, "")
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        // Only tokens bought through this same client count as owned.
        val code = if (owned.remove(params.purchaseToken)) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED
        main.post { listener.onConsumeResponse(BillingResult(code, ""), params.purchaseToken) }
    }

    companion object {
        private var payNext = false

        /**
         * The context is ignored.
         */
        fun newBuilder(context: Context) = Builder()

        /** Test-only: the next billing flow is paid. */
        fun payNextFlow() {
            payNext = true
        }
    }
}

interface BillingClientStateListener {
    fun onBillingServiceDisconnected()
    fun onBillingSetupFinished(billingResult: BillingResult)
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetails: List<SkuDetails>?)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}
