/*
 * Fire-and-forget: both handlers are empty, so neither success nor error reaches the caller, and
 * the name and data go out as JSON.
 */
package tortafen.octomobsdk.events

import app.core.network.OctoMobApi
import app.utils.enqueue
import tortafen.octomobsdk.BuildConfig

/** Sends the event to the analytics service; a failure is ignored. */
fun sendAnalyticEvent(name: String, data: Any? = null) {
    OctoMobApi.request(BuildConfig.ANALITICS_BASE_URL) {
        enqueue(it.sendEvent(mapOf("name" to name, "data" to data)), {}, {})
    }
}
