/*
 * Hands a failure to get the Huawei payment intent to Pay.onErrorProcess as ORDER_STATE_FAILED,
 * keeping the cause's message in the SdkException.
 */
package app.billing

import app.exception.SdkException
import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hms.iap.entity.OrderStatusCode
import tortafen.octomobsdk.features.billing.Pay

class PurchaseFailureListener(private val pay: Pay) : OnFailureListener {
    override fun onFailure(e: Exception) {
        pay.onErrorProcess(OrderStatusCode.ORDER_STATE_FAILED, SdkException(message = "HUAWEI purchase intent failed", error = e.message))
    }
}
