/*
 * Fills one Transaction from either store's purchase. Google's account id or Huawei's developer
 * payload becomes payload, and apply returns the same filled object.
 */
package tortafen.octomobsdk.features.billing

import app.billing.HuaweiInAppPurchaseData
import com.android.billingclient.api.Purchase

/** A completed purchase as the game gets it. */
class Transaction {
    var productId: String? = null
    var orderId: String? = null
    var purchaseToken: String? = null
    var payload: String? = null

    fun mapTransaction(purchase: Purchase) = apply {
        productId = purchase.sku
        orderId = purchase.orderId
        purchaseToken = purchase.purchaseToken
        // Null when the purchase has no account identifiers; the tests see payload null for Google
        // purchases.
        payload = purchase.accountIdentifiers?.obfuscatedAccountId
    }

    fun mapTransaction(purchase: HuaweiInAppPurchaseData) = apply {
        productId = purchase.productId
        orderId = purchase.orderId
        purchaseToken = purchase.purchaseToken
        payload = purchase.developerPayload
    }
}
