/*
 * Body sent to payment/transaction: the pack id and the standalone flag.
 */
package app.core.network.payment.transaction

data class PurchaseParams(val packId: Int, val standalone: Boolean)
