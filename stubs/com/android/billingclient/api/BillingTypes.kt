// Stand-in for Google Play Billing's value types (not served): the members that the SDK calls.
package com.android.billingclient.api

class BillingResult(val responseCode: Int, val debugMessage: String)

class SkuDetails(val sku: String, val type: String)

class AccountIdentifiers(val obfuscatedAccountId: String?)

/**
 * The fields are passed in directly, and originalJson is not parsed for them.
 */
class Purchase(val sku: String, val purchaseToken: String, val orderId: String, val originalJson: String) {
    /**
     * Always null in this stub.
     */
    val accountIdentifiers: AccountIdentifiers? = null
}

class SkuDetailsParams(val skus: List<String>, val type: String) {
    class Builder {
        private var skus = listOf<String>()
        private var type = BillingClient.SkuType.INAPP
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails) {
    class Builder {
        private lateinit var skuDetails: SkuDetails
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class ConsumeParams(val purchaseToken: String) {
    class Builder {
        private lateinit var purchaseToken: String
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = ConsumeParams(purchaseToken)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
