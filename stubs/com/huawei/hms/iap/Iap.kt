// Stand-in for Huawei IAP (not served): the members that the SDK calls. Its payment screen answers
// cancelled unless a test calls IapClient.payNextPurchase() first; a paid purchase stays owned until
// it is consumed. Results come on the main thread.
package com.huawei.hms.iap

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.hmf.tasks.Task
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseIntentResult
import com.huawei.hms.iap.entity.PurchaseResultInfo
import com.huawei.hms.support.api.client.Status
import java.util.UUID

object Iap {
    /**
     * The activity is ignored.
     */
    fun getIapClient(activity: Activity) = IapClient()
}

class IapClient {
    object PriceType {
        const val IN_APP_CONSUMABLE = 0
        const val IN_APP_NONCONSUMABLE = 1
    }

    fun createPurchaseIntent(req: PurchaseIntentReq) =
        Task(PurchaseIntentResult(Status { activity, requestCode -> showPaymentScreen(req, activity, requestCode) }))

    /**
     * No payment activity is started: the activity's own onActivityResult is called by reflection
     * on the main thread, with the request code it was given and a made-up answer.
     */
    private fun showPaymentScreen(req: PurchaseIntentReq, activity: Activity, requestCode: Int) {
        val code = nextAnswer
        nextAnswer = OrderStatusCode.ORDER_STATE_CANCEL
        val data = Intent().putExtra("returnCode", code)
        // Any code other than cancel, even a failure code, creates an owned purchase.
        if (code != OrderStatusCode.ORDER_STATE_CANCEL) {
            val purchase = JsonObject()
            purchase.addProperty("productId", req.productId)
            purchase.addProperty("purchaseToken", UUID.randomUUID().toString())
            purchase.addProperty("orderId", UUID.randomUUID().toString())
            purchase.addProperty("developerPayload", req.developerPayload)
            owned += purchase.toString()
            data.putExtra("inAppPurchaseData", purchase.toString())
        }
        val onActivityResult = Activity::class.java.getDeclaredMethod("onActivityResult",
            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java)
        onActivityResult.isAccessible = true
        val resultCode = if (code == OrderStatusCode.ORDER_STATE_CANCEL) Activity.RESULT_CANCELED else Activity.RESULT_OK
        Handler(Looper.getMainLooper()).post { onActivityResult.invoke(activity, requestCode, resultCode, data) }
    }

    fun parsePurchaseResultInfoFromIntent(data: Intent) = PurchaseResultInfo(
        data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_FAILED), data.getStringExtra("inAppPurchaseData"))

    /**
     * Returns every owned purchase from all clients and ignores priceType.
     */
    fun obtainOwnedPurchases(req: OwnedPurchasesReq) = Task(OwnedPurchasesResult(owned.toList()))

    fun consumeOwnedPurchase(req: ConsumeOwnedPurchaseReq): Task<ConsumeOwnedPurchaseResult> {
        val purchase = owned.find { Gson().fromJson(it, JsonObject::class.java)["purchaseToken"].asString == req.purchaseToken }
            ?: return Task(null, IllegalStateException("Purchase not owned"))
        owned -= purchase
        return Task(ConsumeOwnedPurchaseResult(purchase))
    }

    companion object {
        private var nextAnswer = OrderStatusCode.ORDER_STATE_CANCEL

        /** The purchases paid and not consumed yet. */
        val owned = mutableListOf<String>()

        /** Test-only: the next payment screen charges the purchase and answers returnCode. */
        fun payNextPurchase(returnCode: Int = OrderStatusCode.ORDER_STATE_SUCCESS) {
            nextAnswer = returnCode
        }
    }
}
