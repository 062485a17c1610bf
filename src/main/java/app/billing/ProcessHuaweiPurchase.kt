/*
 * Consumes one owned Huawei purchase. It reads the purchase token out of the purchase JSON and
 * asks the Huawei IAP client for the pay's activity to consume it. Only the outcome is reported,
 * and only to analytics; the game gets no callback here.
 */
package app.billing

import com.google.gson.Gson
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.billing.Pay

/** Consumes the Huawei purchase described by its purchase data. */
fun Pay.processHuaweiPurchase(inAppPurchaseData: String?) {
    val req = ConsumeOwnedPurchaseReq()
    req.purchaseToken = Gson().fromJson(inAppPurchaseData, HuaweiInAppPurchaseData::class.java).purchaseToken
    Iap.getIapClient(activity).consumeOwnedPurchase(req)
        .addOnSuccessListener { sendAnalyticEvent("huawei_consume_ok", it.consumePurchaseData) }
        .addOnFailureListener { sendAnalyticEvent("huawei_consume_error", it.message) }
}
