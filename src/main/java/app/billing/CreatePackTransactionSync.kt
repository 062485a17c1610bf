/*
 * Takes a pack lookup result and starts a consumable billing transaction for the holder's sku when
 * both a session id and a positive pack id are present; otherwise it logs and clears the started
 * flag.
 */
package app.billing

import android.util.Log
import app.core.network.store.pack.PackResult

class CreatePackTransactionSync(private val holder: PackHolder) : suspend (PackResult) -> Unit {
    override suspend fun invoke(resp: PackResult) {
        if (resp.sessionId != null) {
            // Missing pack info counts as id 0, so it takes the abort path, as a zero or negative
            // id does.
            if ((resp.packInfo?.packId ?: 0) > 0) {
                holder.scope.pay.initBillingTransaction(holder.scope.sku, resp.packInfo!!.packId, ProductType.CONSUMABLE.value, resp.sessionId!!)
            } else {
                Log.e("TortaFen.Pay", "Selected pack is null. Abort mission")
                holder.scope.pay.processStarted = false
            }

        } else {
            Log.e("TortaFen.Pay", "Selected pack is null. Abort mission")
            holder.scope.pay.processStarted = false
        }
    }
}
