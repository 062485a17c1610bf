/*
 * Reply from payment/transaction; transactionId may be absent.
 */
package app.core.network.payment.transaction

data class PurchaseResponse(val transactionId: String?)
