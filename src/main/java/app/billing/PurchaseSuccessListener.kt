/*
 * Opens the Huawei payment screen from the pay's activity; its answer returns through the
 * activity's onActivityResult, which the game must forward to TortaFen.
 */
package app.billing

import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.iap.entity.PurchaseIntentResult
import tortafen.octomobsdk.features.billing.Pay

/** Starts the Huawei payment screen; Pay.activityResult reads its answer under request code 6666. */
class PurchaseSuccessListener(private val pay: Pay) : OnSuccessListener<PurchaseIntentResult> {
    override fun onSuccess(result: PurchaseIntentResult) {
        result.status.startResolutionForResult(pay.activity, 6666)
    }
}
