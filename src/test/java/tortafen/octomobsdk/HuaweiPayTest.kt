/*
 * Runs the Huawei billing path. JUnit runs SdkTest's setup first, so this @Before can switch
 * publishType and then sign in. It covers a cancelled payment screen, a paid purchase and a failed
 * one.
 */
package tortafen.octomobsdk

import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.OrderStatusCode
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PublishType

@RunWith(RobolectricTestRunner::class)
class HuaweiPayTest : SdkTest() {
    @Before
    fun huawei() {
        PrefGame.publishType = PublishType.HUAWEI
        registerAndSignIn()
    }

    @Test
    fun paymentScreenIsCancelledByDefault() {
        sdk.pay("gold_100")
        await { calls.last() == "error ${OrderStatusCode.ORDER_STATE_CANCEL}" }
    }

    @Test
    fun paidPurchaseIsConsumedReportedAndVerified() {
        IapClient.payNextPurchase()
        sdk.pay("gold_100")
        // For Huawei the payload is the current transaction id, unlike Google's null.
        await { calls.last() == "purchased gold_100 ${sdk.pay.currentTransactionId} stored 1" }
        await { IapClient.owned.isEmpty() && "billing_ping_purchase_ok" in server.events }
    }

    @Test
    fun failedPaymentConsumesWhatIsStillOwned() {
        IapClient.payNextPurchase(OrderStatusCode.ORDER_STATE_FAILED)
        sdk.pay("gold_100")
        await { calls.last() == "error ${OrderStatusCode.ORDER_STATE_FAILED}" }
        // A failed payment still ends with the owned purchase consumed.
        await { IapClient.owned.isEmpty() && "huawei_consume_ok" in server.events }
    }
}
