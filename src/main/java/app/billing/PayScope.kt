package app.billing

import tortafen.octomobsdk.features.billing.Pay
import tortafen.octomobsdk.network.request.billing.BillingTransitData

/** One pay() call: its Pay, product and transit data. */
class PayScope(val pay: Pay, val sku: String, val transit: BillingTransitData?)
