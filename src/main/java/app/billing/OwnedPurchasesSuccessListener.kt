/*
 * Consumes, one by one, each purchase still owned after a failed Huawei payment; an empty list
 * does nothing.
 */
package app.billing

import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import tortafen.octomobsdk.features.billing.Pay

/** After a failed Huawei payment: consumes what is still owned. */
class OwnedPurchasesSuccessListener(private val pay: Pay) : OnSuccessListener<OwnedPurchasesResult> {
    override fun onSuccess(result: OwnedPurchasesResult) {
        // Each entry is the raw purchase JSON that processHuaweiPurchase parses.
        result.inAppPurchaseDataList.forEach { pay.processHuaweiPurchase(it) }
    }
}
