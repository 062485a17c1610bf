package tortafen.octomobsdk.network.request.billing

/** What the game passes with pay(); it is sent on to the server. */
data class BillingTransitData(val payload: String?)
