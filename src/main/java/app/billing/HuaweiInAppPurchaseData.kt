/*
 * Gson model of Huawei in-app purchase data JSON. Each SerializedName matches its property name.
 * Every field is nullable and defaults to null, so a missing key leaves that field null instead of
 * failing the parse.
 */
package app.billing

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode, toString and copy cover all twenty fields, so two purchases
 * compare equal only if every field matches.
 */
data class HuaweiInAppPurchaseData(
    @SerializedName("country") val country: String? = null,
    @SerializedName("purchaseToken") val purchaseToken: String? = null,

    @SerializedName("consumptionState") val consumptionState: Int? = null,
    @SerializedName("payOrderId") val payOrderId: String? = null,
    @SerializedName("productId") val productId: String? = null,
    @SerializedName("orderId") val orderId: String? = null,
    @SerializedName("kind") val kind: Int? = null,
    @SerializedName("developerPayload") val developerPayload: String? = null,

    @SerializedName("confirmed") val confirmed: Int? = null,
    @SerializedName("productName") val productName: String? = null,
    @SerializedName("purchaseType") val purchaseType: Int? = null,
    @SerializedName("payType") val payType: String? = null,
    @SerializedName("price") val price: Int? = null,
    @SerializedName("purchaseTime") val purchaseTime: Long? = null,
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("packageName") val packageName: String? = null,
    @SerializedName("applicationId") val applicationId: Int? = null,
    @SerializedName("autoRenewing") val autoRenewing: Boolean? = null,
    @SerializedName("purchaseState") val purchaseState: Int? = null,
    @SerializedName("purchaseTimeMillis") val purchaseTimeMillis: Long? = null
)
