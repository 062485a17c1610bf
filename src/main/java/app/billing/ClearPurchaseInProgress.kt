/*
 * Clears the pay object's purchase-started flag and does nothing else.
 */
package app.billing

class ClearPurchaseInProgress(private val owner: PayScope) : () -> Unit {
    override fun invoke() {
        owner.pay.processStarted = false
    }
}
