/*
 * Runs with the core service to fetch the user. On success it stores the id before calling back;
 * on failure it only logs, so the game's callback never fires.
 */
package app.auth.login

import android.util.Log
import app.core.network.OctoMobApi
import app.utils.enqueue
import tortafen.octomobsdk.shared.PrefSession

/** Fetches the signed-in user from the core service, keeps its id and calls back with it. */
class CoreCallback(private val callback: (String) -> Unit) : (OctoMobApi) -> Unit {
    override fun invoke(api: OctoMobApi) {
        enqueue(api.getUser(PrefSession.token), { user ->
            PrefSession.userId = user.id
            callback(user.id)
        }) { Log.e("TortaFen", "User request failed: ${it.code} ${it.message}") }
    }
}
