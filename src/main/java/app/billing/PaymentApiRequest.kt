/*
 * Requests the pack for one pay() call and passes the reply on together with that call's scope.
 */
package app.billing

import android.util.Log
import app.core.network.OctoMobApi
import app.utils.enqueue

/** Asks the store for the pack of the scope's sku and starts its transaction. */
class PaymentApiRequest(private val scope: PayScope) : (OctoMobApi) -> Unit {
    override fun invoke(api: OctoMobApi) {
        enqueue(api.getPack(mapOf("sku" to scope.sku, "transit" to scope.transit)),
            CreatePackTransactionSync(PackHolder(scope))) {
            Log.e("TortaFen.Pay", "Store request failed: ${it.code} ${it.message}")
            // Clearing the flag lets a later pay() start; while it stays set, another pay() is
            // refused.
            scope.pay.processStarted = false
        }
    }
}
