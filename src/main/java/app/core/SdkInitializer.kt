/*
 * Runs the store's purchase setup. It asks the core service for a pack and hands a usable pack
 * with its session to onFinish. Otherwise it calls clearPurchaseInProgress so that a new pay can
 * start. isReady tells whether sign-in has produced a user id.
 */
package app.core

import android.app.Activity
import android.util.Log
import app.billing.ProductType
import app.core.network.OctoMobApi
import app.utils.enqueue
import tortafen.octomobsdk.BuildConfig
import tortafen.octomobsdk.network.request.billing.BillingTransitData
import tortafen.octomobsdk.shared.PrefSession

object SdkInitializer {
    /** A signed-in user id is known. */
    fun isReady() = PrefSession.userId != null

    /**
     * The store flow: gets the pack and session for the sku, or the store's selected pack when sku is null,
     * then calls onFinish(sku, packId, type, sessionId); on failure clearPurchaseInProgress.
     */
    fun init(activity: Activity, externalTransit: BillingTransitData?, sku: String?,
             clearPurchaseInProgress: () -> Unit, onFinish: (String, Int, String, String) -> Unit) {
        OctoMobApi.request(BuildConfig.CORE_BASE_URL) { api ->
            enqueue(api.getPack(mapOf("sku" to sku, "transit" to externalTransit)), { result ->
                val pack = result.packInfo
                // All three checks must hold: for session s1 with pack 7 and sku gold_100,
                // onFinish runs, while a packId of 0 or a null sku aborts.
                if (result.sessionId != null && pack?.sku != null && pack.packId > 0) {
                    // The sku passed on is the server's, which is how a request with a null sku
                    // buys the selected pack.
                    onFinish(pack.sku, pack.packId, ProductType.CONSUMABLE.value, result.sessionId)
                } else {
                    Log.e("TortaFen.Pay", "Selected pack is null. Abort mission")
                    clearPurchaseInProgress()
                }
            }, {
                Log.e("TortaFen.Pay", "Store request failed: ${it.code} ${it.message}")
                clearPurchaseInProgress()
            })
        }
    }
}
