/*
 * Checks purchases set up through the store: a standalone build, a pay() with no product, and a
 * store request that cannot reach the server.
 */
package tortafen.octomobsdk

import com.android.billingclient.api.BillingClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tortafen.octomobsdk.network.request.billing.BillingTransitData
import tortafen.octomobsdk.shared.PrefGame
import tortafen.octomobsdk.shared.PublishType

@RunWith(RobolectricTestRunner::class)
class StoreFlowTest : SdkTest() {
    @Test
    fun standaloneBuildPaysThroughTheStore() {
        PrefGame.publishType = PublishType.STANDALONE
        registerAndSignIn()
        sdk.pay("gems_5", BillingTransitData("level-3"))
        // Both the purchase and the store payment event must show up.
        await { calls.last() == "purchased gems_5 null stored 1" && "billing_init_payment_store" in server.events }
    }

    @Test
    fun payWithoutProductBuysTheSelectedPack() {
        registerAndSignIn()
        BillingClient.payNextFlow()
        sdk.pay()
        // With no product given, the store's selected pack, gold_100, is bought.
        await { calls.last() == "purchased gold_100 null stored 1" }
    }

    @Test
    fun failedStoreRequestLetsANewPayStart() {
        registerAndSignIn()
        server.stop()
        sdk.pay()
        // The failed request must clear processStarted.
        await { !sdk.pay.processStarted }
    }
}
