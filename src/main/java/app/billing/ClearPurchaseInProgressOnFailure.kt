/*
 * Clears the pay object's purchase-started flag, as ClearPurchaseInProgress does.
 */
package app.billing

class ClearPurchaseInProgressOnFailure(private val owner: PayScope) : () -> Unit {
    override fun invoke() {
        owner.pay.processStarted = false
    }
}
