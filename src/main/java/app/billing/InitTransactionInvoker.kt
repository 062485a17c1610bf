/*
 * Forwards a four-argument callback to initBillingTransaction on the owner's pay object, keeping
 * the argument order.
 */
package app.billing

class InitTransactionInvoker(private val owner: PayScope) : (String, Int, String, String) -> Unit {
    override fun invoke(sku: String, packId: Int, type: String, sessionId: String) {
        owner.pay.initBillingTransaction(sku, packId, type, sessionId)
    }
}
