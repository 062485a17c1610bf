/*
 * Body of payment/ping; token and transId also key the stored purchase entry.
 */
package app.network.request.billing

data class PurchasePingRequest(val transId: Long, val token: String)
