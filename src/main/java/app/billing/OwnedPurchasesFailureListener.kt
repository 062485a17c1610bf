/*
 * Handles a failed Huawei owned-purchases query by logging it and sending an analytics event;
 * nothing is consumed then.
 */
package app.billing

import android.util.Log
import com.huawei.hmf.tasks.OnFailureListener
import tortafen.octomobsdk.events.sendAnalyticEvent
import tortafen.octomobsdk.features.billing.Pay

class OwnedPurchasesFailureListener(private val pay: Pay) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.e("TortaFen.Pay", "HUAWEI owned purchases failed: ${e.message}")
        sendAnalyticEvent("huawei_owned_purchases_error", e.message)
    }
}
