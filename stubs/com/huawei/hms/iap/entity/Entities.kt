// Stand-in for Huawei IAP's entities (not served): the members that the SDK calls.
package com.huawei.hms.iap.entity

import com.huawei.hms.support.api.client.Status

object OrderStatusCode {
    const val ORDER_STATE_SUCCESS = 0
    const val ORDER_STATE_FAILED = -1
    const val ORDER_STATE_CANCEL = 60000
    const val ORDER_PRODUCT_OWNED = 60051
}

class PurchaseIntentReq {
    var productId: String? = null
    var priceType = 0
    var developerPayload: String? = null
}

class PurchaseIntentResult(val status: Status)

/**
 * Carries no signature, unlike Huawei's PurchaseResultInfo, which also has inAppDataSignature.
 */
class PurchaseResultInfo(val returnCode: Int, val inAppPurchaseData: String?)

class OwnedPurchasesReq {
    var priceType = 0
}

class OwnedPurchasesResult(val inAppPurchaseDataList: List<String>)

class ConsumeOwnedPurchaseReq {
    var purchaseToken: String? = null
}

class ConsumeOwnedPurchaseResult(val consumePurchaseData: String)
